package site;

import java.util.List;

/**
 * Part of the replacement of the site: the web pages that Lorvetix_gsf shows (kingser.php?mod=tuijian|duihuan|bangzhu,
 * and the same mods behind the n?wb= links on api.php, service.php and server.php), plain HTML whose links call the
 * app through anyouxiw.gethtm (the coins of the earning tasks are Accounts'); the version file up_chengz.php with
 * its download counter, and the APKs it and the tasks point to.
 */
public class Pages {
	/** What the exchange centre offers: name, price in coins. */
	static final Object[][] GOODS = {{"1个Q币", 1000}, {"10元话费", 10000}};
	/** The earning tasks offered: bridge command, gnid, title, text, coins shown, coins given, package. */
	static final String[][] TASKS = {
		{"动态赚钱任务", "1", "试玩同城助手", "下载安装同城助手<BR>打开一次就能赚钱", "500宫币", "500", "com.example.helper"},
		{"互推点击任务", "2", "安装一个推荐应用", "安装后就能赚钱", "135宫币", "135", ""},
		{"下载赚钱任务", "3", "下载推荐应用", "下载试用", "100宫币", "100", ""}};

	final Site site;
	/** The newest version and its notes; the downloads allowed and those counted so far (adddown): up_chengz.php's downnum and cunnum, the number the next one would be. */
	public String ver = "1.00", text = "修正了一些问题";
	public int limit = 1000, downs;

	Pages(Site site) {
		this.site = site;
		for (String path : new String[] {"/kingser.php", "/api.php", "/service.php", "/server.php"}) {
			site.on(path, "duihuan", this::duihuan);
			site.on(path, "tuijian", this::tuijian);
			site.on(path, "bangzhu", this::bangzhu);
		}
		site.on("/up_chengz.php", null, r -> "ver=" + ver + "|downnum=" + limit + "|cunnum=" + (downs + 1) + "|text=" + text
			+ "|path=http://update.example/chengz.apk");
		site.on("/up_chengz.php", "adddown", r -> "OK" + ++downs);
		site.on("/chengz.apk", null, r -> apk("chengz" + ver));
		site.on("/down/", null, r -> apk(r.path));
	}

	/** The bytes of an APK made by the site, 4 KB of its name. */
	static byte[] apk(String name) {
		byte[] n = name.getBytes(Records.GBK), b = new byte[4096];
		for (int i = 0; i < b.length; i++) b[i] = n[i % n.length];
		return b;
	}

	static String page(String title, String body) {
		return "<html><head><title>" + title + "</title></head><body onload=\"anyouxiw.gethtm('#设置文本标题;url=" + title + "')\">"
			+ "<h3>" + title + "</h3>" + body + "</body></html>";
	}

	/** A link that hands the command to the app (the keyword must not open the string). */
	static String a(String label, String command) {
		return "<p><a href=\"javascript:anyouxiw.gethtm('#" + command + "')\">" + label + "</a></p>";
	}

	static String login() {
		return "<p>请先注册或登陆吧。</p>" + a("注册/登陆", "切换当前帐户");
	}

	/** The exchange centre: the member's coins and the goods; do=dui&item=N exchanges one. */
	Object duihuan(Req r) {
		Accounts.User u = site.accounts.byUid(r.get("uid"));
		if (u == null) return page("兑换中心", login());
		StringBuilder b = new StringBuilder();
		if (r.get("do").equals("dui")) {
			Object[] g = GOODS[Integer.parseInt(r.get("item"))];
			if (u.coins < (int) g[1]) return page("兑换中心", "<p>对不起您的余额不足</p><script>anyouxiw.gethtm('#对不起您的余额不足')</script>");
			u.coins -= (int) g[1];
			b.append("<script>anyouxiw.gethtm('#显示提示消息;url=兑换" + g[0] + "成功，我们会尽快为您办理！')</script>");
		}
		b.append("<p>").append(u.name).append("，您有").append(u.coins).append("金币</p>");
		for (int i = 0; i < GOODS.length; i++)
			b.append("<p>").append(GOODS[i][0]).append(" ").append(GOODS[i][1]).append("金币 <a href=\"?mod=duihuan&do=dui&item=").append(i)
				.append("&uid=").append(u.uid).append("\">兑换</a></p>");
		return page("兑换中心", b + a("赚取金币", "打开赚钱中心") + a("赚钱任务", "打开赚钱列表") + a("我的资料", "打开资料页面")
			+ a("刷新", "重新载入页面") + a("关闭", "关闭当前页面"));
	}

	/** Invite friends: the member's number to pass on. */
	Object tuijian(Req r) {
		Accounts.User u = site.accounts.byUid(r.get("uid"));
		if (u == null) return page("推荐有奖", login());
		return page("推荐有奖", "<p>您的推荐编号：" + u.uid + "</p><p>好友注册后填上您的编号，您就能获得金币。</p>"
			+ a("告诉好友", "分享到其它应用程序;SUBJ=推荐一个同城应用;TEX=注册后填推荐编号" + u.uid + " http://app.example")
			+ a("记下我的推荐编号", "写入本地文件;NAME=tuijian.txt;TEX=" + u.uid) + a("绑定微博，告诉粉丝", "打开微博绑定")
			+ a("发一条King告诉大家", "发表一个king"));
	}

	/** Help: on exchanging (type=duihuan) or on earning (type=zhuanqian, with the tasks). */
	Object bangzhu(Req r) {
		StringBuilder b = new StringBuilder();
		if (r.get("type").equals("duihuan")) {
			b.append("<p>金币可以兑换Q币、话费。</p>").append(a("新手向导", "打开帮助向导;SUB1=登陆就送金币;SUB2=完成任务赚金币;SUB3=推荐好友有奖;SUB4=金币兑换礼品"))
				.append(a("金币从哪来？", "弹出提示消息;url=登陆、完成赚钱任务、推荐好友都能获得金币。"))
				.append(a("联系管理员", "打开会员页面;url=" + site.accounts.admin.uid)).append(a("去圈子逛逛", "打开圈子首页"))
				.append(a("看看美图", "打开分类页面"));
			for (Posts.Post p : site.pictures.feed("")) b.append(a("今日美图", "打开一张图片;url=" + Posts.url(p.pic)));
			List<Posts.Post> said = site.posts.posts(r);
			if (!said.isEmpty()) b.append(a("大家在说：" + said.get(0).text, "打开king页面;url=" + said.get(0).id));
		} else {
			b.append("<p>完成下面的任务就能赚金币：</p>");
			for (String[] t : TASKS)
				b.append(a(t[2] + " " + t[4], t[0] + ";SUBJ=" + t[2] + ";JFen=" + t[4] + ";TEX=" + t[3] + ";gnid=" + t[1] + ";Gjif=" + t[5]
					+ ";Gurl=http://update.example/down/" + (t[6].isEmpty() ? "app" + t[1] : t[6]) + ".apk;pack=" + t[6]));
			b.append(a("下载前看看", "设置提示使用wifi;url=您没有使用wifi，下载会用手机流量哦！"))
				.append(a("下载同城助手", "下载其它安卓程序;url=http://update.example/down/com.example.helper.apk"))
				.append(a("打开同城助手", "启动外部程序;pack=com.example.helper;url=http://update.example/down/com.example.helper.apk"))
				.append(a("视频教程", "打开一个视频;url=http://update.example/down/zhuanqian.mp4"))
				.append(a("升级到" + ver + "版", "设置更新本软件;url=http://update.example/chengz.apk"))
				.append(a("官方网站", "浏览器打开一个网址;url=http://app.example"));
		}
		return page("帮助中心", b.toString());
	}
}
