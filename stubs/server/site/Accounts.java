package site;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the replacement of the site: members, registration, login sessions (cookie), the space page that tells
 * the app its uid and formhash, and the coins of `kingser.php?mod=intokingser`. Seeded with the administrators
 * whose names and uids the app opens its moderator menus by, each with its name as password: `admin`, uid 4,
 * `siteadmin01`, `admin_user`, `demo_admin` (5 to 7) and `moderator01`, uid 21338; members registered later number
 * on from 21339.
 */
public class Accounts {
	public static final String COOKIE = "auth";

	public static class User {
		public int uid;
		public String name, pass, email, qq;
		/** the forum's form token, new at each login */
		public String formhash = "";
		public boolean admin;
		public int coins;
	}

	public final List<User> users = new ArrayList<>();
	final Map<String, User> sessions = new HashMap<>();
	int next = 4;
	public final User admin;

	Accounts(Site site) {
		admin = add("admin", "admin", "admin@qq.com");
		add("siteadmin01", "siteadmin01", "siteadmin01@qq.com");
		add("admin_user", "admin_user", "admin_user@qq.com");
		add("demo_admin", "demo_admin", "demo_admin@qq.com");
		next = 21338;
		add("moderator01", "moderator01", "moderator01@qq.com");
		for (User u : users) u.admin = true;
		site.on("/member.php", "register", this::register);
		site.on("/member.php", "logging", this::login);
		site.on("/home.php", "space", this::space);
		site.on("/kingser.php", "intokingser", this::points);
	}

	public User add(String name, String pass, String email) {
		User u = new User();
		u.uid = next++;
		u.name = name;
		u.pass = pass;
		u.email = email;
		u.qq = email.replace("@qq.com", "");
		users.add(u);
		return u;
	}

	public User byUid(String uid) {
		for (User u : users) if (String.valueOf(u.uid).equals(uid)) return u;
		return null;
	}

	public User byName(String name) {
		for (User u : users) if (u.name.equals(name)) return u;
		return null;
	}

	public User session(String sid) {
		return sid == null ? null : sessions.get(sid);
	}

	/** Opens a session for u and returns its cookie value. */
	public String open(User u) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, u);
		u.formhash = sid.substring(0, 8);
		return sid;
	}

	Object register(Req req) {
		if (!req.get("regsubmit").equals("yes"))
			return "<html><body><form method=\"post\" action=\"member.php?mod=register\">"
				+ "<input type=\"hidden\" name=\"formhash\" value=\"" + UUID.randomUUID().toString().substring(0, 8) + "\" />"
				+ "<input type=\"text\" name=\"username\" />"
				+ "<input type=\"password\" name=\"password\" />"
				+ "<input type=\"password\" name=\"password2\" />"
				+ "<input type=\"text\" name=\"email\" />"
				+ "</form></body></html>";
		String name = req.get("username"), pass = req.get("password"), email = req.get("email");
		String err = name.isEmpty() ? "用户名不能为空" : pass.isEmpty() ? "密码不能为空"
			: !pass.equals(req.get("password2")) ? "两次输入的密码不一致" : email.isEmpty() ? "Email 地址无效"
			: byName(name) != null ? "该用户名 " + name + " 已被注册" : null;
		if (err != null) return "<html><body><div id=\"messagetext\"><p>" + err + "</p></div></body></html>";
		User u = add(name, pass, email);
		return "<html><body><div id=\"messagetext\"><p>感谢您的注册，" + u.name + "</p></div></body></html>";
	}

	Object login(Req req) {
		User u = byName(req.get("username"));
		if (u == null || !u.pass.equals(req.get("password")))
			return "<html><body><p>登录失败，用户名或密码不对</p></body></html>";
		req.setCookie(COOKIE, open(u));
		return "<html><body><p>欢迎您回来，" + u.name + "</p></body></html>";
	}

	Object space(Req req) {
		User u = session(req.cookie(COOKIE));
		if (u == null) return "<html><body><p>请先登录</p></body></html>";
		return "<html><body><h2>" + u.name + " <em>(UID: " + u.uid + ")</em></h2>"
			+ "<a href=\"member.php?mod=logging&amp;action=logout&amp;formhash=" + u.formhash + "&amp;mobile=yes\">退出</a></body></html>";
	}

	/** The coins of the login (会员登陆, told in full) and of the earning tasks (answered OK:exit). */
	Object points(Req req) {
		User u = byUid(req.get("UserID"));
		if (u == null) return "<p>没有这个会员</p>";
		u.coins += Integer.parseInt(req.get("JiFen"));
		if (!req.twice("Type").equals("会员登陆")) return "OK:exit";
		return "<p>" + u.name + (u.admin ? " 管理员" : "") + " " + req.twice("Type") + " 获得" + req.get("JiFen") + "金币，共" + u.coins + "金币</p>";
	}
}
