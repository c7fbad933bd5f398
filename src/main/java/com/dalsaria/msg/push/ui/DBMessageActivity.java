package com.dalsaria.msg.push.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.msg.push.R;
import com.dalsaria.msg.push.helper.Adaption;
import com.dalsaria.msg.push.helper.Axis;
import com.dalsaria.msg.push.helper.MessageHelper;
import com.dalsaria.msg.push.helper.UIFactory;

public class DBMessageActivity extends Activity {

    private RelativeLayout layout, backLayout;
    private String text, url, packageName;
    private boolean isPureMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Axis.init(this);
        initData();
        initView();
    }

    private void initData() {
        isPureMessage = getIntent().getBooleanExtra("isPureMessage", false);
        text = getIntent().getStringExtra("text");
        if (!isPureMessage) {
            url = getIntent().getStringExtra("url");
            packageName = getIntent().getStringExtra("packageName");
        }
    }

    private void initView() {
        layout = new RelativeLayout(this);
        setContentView(layout, new FrameLayout.LayoutParams(1920, 1080));
        backLayout = new RelativeLayout(this);
        backLayout.setBackgroundResource(R.drawable.message_bg);
        layout.addView(backLayout, new UIFactory().createRelativeLayoutParams(566, 298, 788, 485, true));
        TextView contentTxt = new TextView(this);
        backLayout.addView(contentTxt, new UIFactory().createRelativeLayoutParams(0, 80, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT, true));
        contentTxt.setText(text);// 消息内容
        contentTxt.setTextColor(getResources().getColor(R.color.font_white));
        Adaption.adaptionTextSize(contentTxt, 38);
        contentTxt.setPadding(20, 20, 20, 20);
        contentTxt.setGravity(Gravity.CENTER_HORIZONTAL);
        contentTxt.setTypeface(Typeface.DEFAULT_BOLD);
        final Button btn = new Button(this);
        backLayout.addView(btn, new UIFactory().createRelativeLayoutParams(258, 321, 270, 86, true));
        btn.setBackgroundResource(R.drawable.button_bg);
        if (isPureMessage) btn.setText("确定");
        else btn.setText("安装");// 消息类型
        btn.setTextColor(getResources().getColor(R.color.font_white));
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        Adaption.adaptionTextSize(btn, 36);
        btn.setGravity(Gravity.CENTER);
        btn.requestFocus();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPureMessage) {
                    MessageHelper.getInstance().downloadFile(DBMessageActivity.this, packageName, url, System.currentTimeMillis() + "", false);
                }
                finish();
            }
        });
    }


}
