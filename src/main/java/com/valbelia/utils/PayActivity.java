package com.valbelia.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;

public class PayActivity  extends Activity implements View.OnClickListener{

    /**
     * A null activity or map starts nothing. The map travels under the "data" extra.
     */
    public static void launcher(Activity activity, HashMap<String,String> data) {
        if ( null == activity || null == data ) {
            return;
        }
        Intent intent = new Intent(activity,PayActivity.class);
        intent.putExtra("data",data);
        activity.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
    }
}
