/*
 * Routes incoming links: a link arriving with a stored profile opens NavigationActivity, anything
 * else opens SplashActivity, and both receive the intent's data URI. It finishes straight away so
 * it never stays on the back stack.
 */
package au.net.rentatia.iviewinternational.views.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import au.net.rentatia.iviewinternational.ABCApplication;

import app.storage.Datastore;

public class DeepLinkBridgeActivity extends AppCompatActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Datastore settings = ((ABCApplication) getApplication()).getSettings();

        boolean isProfilePresent = false;

        if(getIntent() != null) {
            // Both a data URI and a stored profile are needed; a launch with no data goes to the
            // splash screen even when a profile exists.
            if((getIntent().getData() != null) && (settings.getProfile() != null)){
                isProfilePresent = true;
            }
        }

        Intent intent = null;

        if(isProfilePresent){
            intent = new Intent(this, NavigationActivity.class).setData(getIntent().getData());
        } else {
            // The splash screen gets the same data, which may be null.
            intent = new Intent(this, SplashActivity.class).setData(getIntent().getData());
        }
        
        startActivity(intent);
        finish();
    }
}
