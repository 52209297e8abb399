// Stand-in for the crawler SDK's call-the-carrier tips screen (com.bravirel.app.crawler.operator), an outside
// service that is not rebuilt here: shows the tips; given a phone number, a tap on the tips opens the dialer.
package com.bravirel.app.crawler.operator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import rong360.crawler.R;

public class CallPhoneActivity extends Activity {
    public static void show(Context context, String tips, String phone) {
        Intent intent = new Intent(context, CallPhoneActivity.class);
        intent.putExtra("tips", tips);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crawler_call_phone);
        TextView tips = findViewById(R.id.tips);
        tips.setText(getIntent().getStringExtra("tips"));
        final String phone = getIntent().getStringExtra("phone");
        if (phone != null) {
            tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            });
        }
    }
}
