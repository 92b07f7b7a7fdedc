package com.pelrinia.king;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvetix.weibo.WeiboAuth;

/**
 * 绑定微博：gtype weibo 为新浪微博（Token/Secret），qqweibo 为腾讯QQ微博（QQToken/QQSecret）。
 */
public class Lorvetix_userweibo extends Activity {
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
	Intent intent;
	String gtype = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userweibo);
		setTitle(R.string.hello);
		try {
			intent = getIntent();
			gtype = intent.getExtras().getString("gtype");
			if (LorvetixDBSet.uid == null) dbSet.init("");
			Button Buttonx = (Button) findViewById(R.id.Buttonx);
			Buttonx.setText(gtype.equals("qqweibo") ? "绑定腾讯QQ微博" : "绑定新浪微博");
			ImageView ImageView_tou = (ImageView) findViewById(R.id.ImageView_tou);
			ImageView_tou.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					exitdialog();
				}
			});
			Button Button_ok = (Button) findViewById(R.id.Button_ok);
			Button_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String[] token = WeiboAuth.authorize(gtype, LorvetixDBSet.user);
					String qq = gtype.equals("qqweibo") ? "QQ" : "";
					dbSet.ETable(qq + "Token", token[0]);
					dbSet.ETable(qq + "Secret", token[1]);
					Toast.makeText(Lorvetix_userweibo.this, "恭喜，绑定成功了！", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Anzhuor微博页面异常Exception", Toast.LENGTH_SHORT).show();
		}
	}

	protected void exitdialog() {
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitdialog();
		}
		return false;
	}
}
