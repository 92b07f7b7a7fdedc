package com.pelrinia.king;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvetix.http.ApacheHttpClient;

/**
 * 公用：登陆会话、uid签名、表情和链接转换、列表高度、积分更新
 */
public class LorvetixPost {

	public static ApacheHttpClient client;//登陆后的会话，各页面共用

	// 表情代码与图片资源id，同ImageAndTextListAdapter.getView里逐条写的替换（那份不成表，不能共用）
	private static final String[] BQ = {
			"/微笑", "/撇嘴", "/好色", "/发呆", "/得意", "/流泪", "/害羞", "/闭嘴", "/睡觉", "/大哭",
			"/尴尬", "/发怒", "/调皮", "/呲牙", "/惊讶", "/难过", "/装酷", "/冷汗", "/抓狂", "/吐了",
			"/偷笑", "/可爱", "/白眼", "/傲慢", "/饥饿", "/困困", "/惊恐", "/流汗", "/憨笑", "/大兵",
			"/奋斗", "/大骂", "/疑问", "/嘘嘘", "/头晕", "/折磨", "/很衰", "/骷髅", "/敲打", "/再见",
			"/擦汗", "/勾鼻", "/鼓掌", "/糗大", "/坏笑", "/左哼", "/右哼", "/哈欠", "/鄙视", "/委屈",
			"/快哭", "/阴险", "/亲亲", "/吓死", "/可怜", "/菜刀", "/西瓜", "/啤酒", "/篮球", "/乒乓",
			"/咖啡", "/吃饭", "/猪头", "/玫瑰", "/凋谢", "/示爱", "/爱心", "/心碎", "/蛋糕", "/闪电",
			"/炸弹", "/刀刀", "/足球", "/瓢虫", "/便便", "/月亮", "/太阳", "/礼物", "/拥抱", "/很强",
			"/很弱", "/握手", "/胜利", "/抱拳", "/勾引", "/拳头", "/差劲", "/爱你", "/NONO", "/OKOK",
			"/金钱", "/加v", "/加n", "/热门", "/火1", "/火2", "/火3", "/活动", "/加精", "/推荐",
			"/有奖", "/黄钻", "/粉钻", "/蓝钻", "/赛1", "/赛2", "/赛3", "/排名", "/动态", "/vs",
			"/图片", "/语音" };
	private static final int[] BQID = {
			2130837538, 2130837554, 2130837534, 2130837557, 2130837536, 2130837524, 2130837535, 2130837606,
			2130837550, 2130837525, 2130837540, 2130837539, 2130837516, 2130837515, 2130837548, 2130837547,
			2130837527, 2130837542, 2130837528, 2130837537, 2130837518, 2130837533, 2130837545, 2130837546,
			2130837592, 2130837593, 2130837541, 2130837517, 2130837552, 2130837563, 2130837556, 2130837594,
			2130837549, 2130837526, 2130837562, 2130837595, 2130837553, 2130837590, 2130837520, 2130837519,
			2130837521, 2130837596, 2130837597, 2130837598, 2130837560, 2130837599, 2130837558, 2130837600,
			2130837561, 2130837529, 2130837601, 2130837555, 2130837551, 2130837602, 2130837564, 2130837532,
			2130837573, 2130837574, 2130837603, 2130837604, 2130837579, 2130837571, 2130837522, 2130837523,
			2130837570, 2130837544, 2130837543, 2130837586, 2130837572, 2130837591, 2130837531, 2130837583,
			2130837589, 2130837575, 2130837530, 2130837581, 2130837587, 2130837588, 2130837559, 2130837565,
			2130837566, 2130837567, 2130837568, 2130837569, 2130837576, 2130837585, 2130837584, 2130837578,
			2130837605, 2130837577, 2130837580, 2130837624, 2130837625, 2130837855, 2130837856, 2130837857,
			2130837858, 2130837859, 2130837860, 2130837865, 2130837867, 2130837863, 2130837862, 2130837864,
			2130837870, 2130837871, 2130837872, 2130837866, 2130837861, 2130837869, 2130837868, 2130837755 };

	Context context;

	public LorvetixPost(Context context) {
		this.context = context;
	}

	/**
	 * 与本机绑定的uid签名，uid为空时取当前登陆的uid
	 **/
	public String Setuidmd5(String uid) {
		if (uid.equals("")) uid = LorvetixDBSet.uid;
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return JiaMi.getMD5(uid + phoneMgr.getDeviceId() + "YOUR_KEY_SALT");
	}

	// 表情代码转为<img src="资源id" />，交给Html.fromHtml和imageGetter
	public static String Setbiaoqing(String text) {
		return Tihuan(text, "<img src=\"", "\" />");
	}

	// 链接转为<a href>，表情转为[img src="资源id" /]，由SetURLSpan换成图片
	public static String Setclickurl(String text) {
		Matcher m = Pattern.compile("(http://|https://){1}[a-zA-Z0-9\\.\\-/:\\?=&%_]+").matcher(Tihuan(text, "[img src=\"", "\" /]"));
		StringBuffer sbr = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sbr, "<a href=\"" + m.group() + "\">" + m.group() + "</a>");
		}
		m.appendTail(sbr);
		return sbr.toString();
	}

	private static String Tihuan(String text, String qian, String hou) {
		for (int i = 0; i < BQ.length; i++) {
			text = text.replace(BQ[i], qian + BQID[i] + hou);
		}
		return text.replace("\n", "<BR>");
	}

	/**
	 * 按各项高度设置ListView高度（放在ScrollView中时用），jia为另加的高度
	 **/
	public static void setListViewHeightBasedOnChildren(ListView listView, int jia) {
		ListAdapter adapter = listView.getAdapter();
		int height = jia;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight() + listView.getDividerHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}

	/**
	 * 更新积分：取自己的资料（第3项为积分）存入设置jifen
	 **/
	public void GetJifen() {
		try {
			String tctime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mod", "GetUserInfoTa"));
			params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
			params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user, "gbk")));
			params.add(new BasicNameValuePair("ttime", tctime));
			params.add(new BasicNameValuePair("tkey", JiaMi.getMD5(LorvetixDBSet.uid + tctime + "SECRET_KEY_PLACEHOLDER")));
			String response = new ApacheHttpClient().httpPost("http://server.example/api.php", params);
			String jifen = URLDecoder.decode(response.split("\\|")[2], "gbk");
			LorvetixDBSet dbSet = new LorvetixDBSet(context);
			dbSet.GetIniName("jifen", jifen);//没有这项设置时先建上
			dbSet.SetIniName("jifen", jifen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
