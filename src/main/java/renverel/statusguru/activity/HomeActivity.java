/*
 * Home screen: its toolbar serves as the action bar, a button starts ImageListing, and a
 * SavedVideoFragment is added into the container view. HomeActivityTest checks that the fragment
 * is there and that the button starts the listing.
 */
package renverel.statusguru.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import renverel.statusguru.R;

/**
 * Launcher: a button that opens the status images, above the saved videos.
 */
public class HomeActivity extends AppCompatActivity {

    Toolbar toolbar;
    Button btnStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        btnStatus = findViewById(R.id.btn_status);
        // The intent names only the class, so ImageListing opens with no extras.
        btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, ImageListing.class));
            }
        });

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SavedVideoFragment.newInstance())
                    .commit();
        }
    }
}
