/*
 * Shows the contact screen by inflating its layout when the activity is created, and does nothing
 * else.
 */
package net.zenvenex.janani.janani;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }
}
