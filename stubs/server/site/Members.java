package site;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement of the site: the members' profiles (`GetUserInfoTa` on service.php for a member, on api.php
 * for oneself; `SetInfoMore`), follows, blocks and visits (`SetFans`, `SetBlack`), the member lists (`GetUserlist`:
 * fans, follows, visitors, blacklist, search by name, nearby), and the pictures uploaded through `upimage.php`
 * (avatar, circle picture, composer picture) with `SetTupian`, served under /data/attachment/album/.
 */
public class Members {
	/** The rows of the profile that SetInfoMore writes. */
	static final List<String> ROWS = List.of("nicheng", "qianming", "xingbie", "shengri", "xingzuo", "ZhiYe", "lixiang",
		"aihao", "guxiang", "Email", "QQ", "shouji");
	final Site site;
	/** Each member's profile rows, avatar (Tou), place (x, y in E6) and last request time (seen), by uid. */
	final Map<Integer, Map<String, String>> info = new HashMap<>();
	/** Each member's photos, newest first. */
	final Map<Integer, List<String>> photos = new HashMap<>();
	/** Relations {from uid, to uid}, newest first. */
	public final List<int[]> follows = new ArrayList<>(), blocks = new ArrayList<>(), visits = new ArrayList<>();
	/** Uploaded pictures, numbered from 1. */
	final List<byte[]> pictures = new ArrayList<>();
	/** Circle pictures set through SetTupian, by circle number. */
	public final Map<String, String> circlePictures = new HashMap<>();

	Members(Site site) {
		this.site = site;
		site.on("/service.php", "GetUserInfoTa", this::profile);
		site.on("/api.php", "GetUserInfoTa", this::own);
		site.on("/api.php", "SetInfoMore", this::setInfo);
		site.on("/service.php", "SetFans", req -> toggle(req, follows, "已取消关注TA"));
		site.on("/service.php", "SetBlack", req -> toggle(req, blocks, "已把TA移出黑名单"));
		site.on("/api.php", "GetUserlist", this::list);
		for (String mod : new String[] {"touxiang", "quanzi", "tupian"}) site.on("/upimage.php", mod, this::upload);
		site.on("/kingser.php", "SetTupian", this::setPicture);
		site.on("/data/attachment/album/", null, this::picture);
	}

	Map<String, String> info(Accounts.User u) {
		return info.computeIfAbsent(u.uid, k -> new HashMap<>());
	}

	/** A profile row; the nickname, email and QQ start as the account's. */
	public String row(Accounts.User u, String key) {
		String v = info(u).get(key);
		if (v != null) return v;
		return key.equals("nicheng") ? u.name : key.equals("Email") ? u.email : key.equals("QQ") ? u.qq : "";
	}

	List<String> photos(Accounts.User u) {
		List<String> p = new ArrayList<>(photos.getOrDefault(u.uid, List.of()));
		while (p.size() < 3) p.add("");
		return p;
	}

	/** The member of the request, whose last request time this records. */
	Accounts.User seen(Req req) {
		Accounts.User u = req.member();
		if (u != null) info(u).put("seen", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return u;
	}

	static int level(Accounts.User u) {
		return 1 + u.coins / 100;
	}

	static String vip(Accounts.User u) {
		return u.admin ? "vip3" : level(u) > 5 ? "vip1" : "vip0";
	}

	static int count(List<int[]> rel, int side, int uid) {
		int n = 0;
		for (int[] r : rel) if (r[side] == uid) n++;
		return n;
	}

	static boolean has(List<int[]> rel, int from, int to) {
		for (int[] r : rel) if (r[0] == from && r[1] == to) return true;
		return false;
	}

	/** Adds from-to at the front, or removes it when there (keep: moves it to the front); true when it is there now. */
	static boolean toggle(List<int[]> rel, int from, int to, boolean keep) {
		boolean had = rel.removeIf(r -> r[0] == from && r[1] == to);
		if (had && !keep) return false;
		rel.add(0, new int[] {from, to});
		return true;
	}

	/** A profile line: every field GBK URL-encoded on its own, joined by |. */
	static String line(Object... fields) {
		StringBuilder s = new StringBuilder();
		for (Object f : fields) s.append(s.length() > 0 ? "|" : "").append(Records.gbk(f));
		return s.toString();
	}

	/** A member's profile (32 fields); the visit is recorded. */
	Object profile(Req req) {
		Accounts.User me = seen(req), u = site.accounts.byUid(req.get("GetUserID"));
		if (u == null) u = site.accounts.byName(req.twice("GetUserName"));
		if (u == null) u = me;
		if (u == null) return "没有这个会员";
		if (me != null && me != u) toggle(visits, me.uid, u.uid, true);
		List<String> p = photos(u);
		return line(u.name, u.coins % 100, 100, level(u), "", row(u, "Tou"), p.get(0), p.get(1), p.get(2), row(u, "qianming"),
			0, count(follows, 0, u.uid), count(follows, 1, u.uid), count(visits, 1, u.uid), "", row(u, "nicheng"),
			row(u, "xingbie"), row(u, "shengri"), row(u, "xingzuo"), row(u, "lixiang"), row(u, "ZhiYe"), row(u, "aihao"),
			row(u, "guxiang"), "", "", "", me != null && has(follows, me.uid, u.uid) ? 1 : 0, "",
			me != null && has(blocks, me.uid, u.uid) ? 1 : 0, row(u, "seen"), vip(u), 0);
	}

	/** One's own profile (27 fields, the last a sentinel). */
	Object own(Req req) {
		Accounts.User u = seen(req);
		if (u == null) return "请先登录";
		List<String> p = photos(u);
		return line(u.name, u.uid, u.coins, vip(u), level(u), row(u, "Tou"), p.get(0), p.get(1), p.get(2), row(u, "qianming"),
			u.coins, "", "", count(visits, 1, u.uid), "", row(u, "nicheng"), row(u, "xingbie"), row(u, "shengri"),
			row(u, "xingzuo"), row(u, "lixiang"), row(u, "ZhiYe"), row(u, "aihao"), row(u, "guxiang"), row(u, "Email"),
			row(u, "QQ"), row(u, "shouji"), "OK");
	}

	Object setInfo(Req req) {
		Accounts.User u = seen(req);
		if (u == null) return "请先登录";
		if (!ROWS.contains(req.get("Type"))) return "没有这项资料";
		info(u).put(req.get("Type"), req.twice("Text"));
		return "OK:exit";
	}

	/** SetFans and SetBlack: OK:exit when the relation is made, off when it is undone. */
	Object toggle(Req req, List<int[]> rel, String off) {
		Accounts.User me = seen(req), u = site.accounts.byUid(req.get("GetUserID"));
		if (me == null || u == null) return "没有这个会员";
		return toggle(rel, me.uid, u.uid, false) ? "OK:exit" : off;
	}

	/** GetUserlist: ten members a page by Leixin, filtered by Type. */
	Object list(Req req) {
		Accounts.User me = seen(req), of = site.accounts.byUid(req.get("GetUserID"));
		if (of == null) of = me;
		if (of == null) return "请先登录";
		String kind = req.get("Leixin"), name = req.twice("FindName");
		int x = 0, y = 0;
		List<Accounts.User> found = new ArrayList<>();
		if (kind.equals("fujinuser")) {
			x = Integer.parseInt(req.get("Didianx"));
			y = Integer.parseInt(req.get("Didiany"));
			info(of).put("x", "" + x);
			info(of).put("y", "" + y);
			for (Accounts.User u : site.accounts.users) if (u != of && info(u).containsKey("x")) found.add(u);
			final int fx = x, fy = y;
			found.sort((a, b) -> Double.compare(km(a, fx, fy), km(b, fx, fy)));
		} else if (kind.equals("finduser")) {
			for (Accounts.User u : site.accounts.users) if (u.name.contains(name) || row(u, "nicheng").contains(name)) found.add(u);
		} else {
			List<int[]> rel = kind.equals("black") ? blocks : kind.equals("fangke") ? visits : follows;
			int side = kind.equals("follow") || kind.equals("black") ? 0 : 1;
			for (int[] r : rel) if (r[side] == of.uid) found.add(site.accounts.byUid("" + r[1 - side]));
		}
		String type = req.twice("Type");
		found.removeIf(u -> !shown(u, type));
		int page = Integer.parseInt(req.get("Page"));
		StringBuilder s = new StringBuilder();
		for (Accounts.User u : found.subList(Math.min(found.size(), page * 10), Math.min(found.size(), page * 10 + 10)))
			s.append(Records.li(row(u, "Tou"), row(u, "seen"), u.name, u.uid, level(u), row(u, "qianming"),
				kind.equals("fujinuser") ? String.format("%.1f公里", km(u, x, y)) : row(u, "guxiang"),
				info(u).getOrDefault("x", "0"), info(u).getOrDefault("y", "0"), 0, count(follows, 0, u.uid),
				count(follows, 1, u.uid), "", vip(u)));
		return s.toString();
	}

	/** The distance of u's place from x, y (E6 degrees). */
	double km(Accounts.User u, int x, int y) {
		double dx = (Integer.parseInt(info(u).get("x")) - x) * 0.111, dy = (Integer.parseInt(info(u).get("y")) - y) * 0.111
			* Math.cos(x / 1e6 * Math.PI / 180);
		return Math.sqrt(dx * dx + dy * dy) / 1000;
	}

	/** The filters of the list's popup; a v (verified) member has given QQ and phone. */
	boolean shown(Accounts.User u, String type) {
		boolean v = !row(u, "QQ").isEmpty() && !row(u, "shouji").isEmpty();
		switch (type) {
			case "显示女生": return row(u, "xingbie").equals("女");
			case "显示男生": return row(u, "xingbie").equals("男");
			case "钻石会员": return !vip(u).equals("vip0");
			case "有头像的": return !row(u, "Tou").isEmpty();
			case "有相片的": return !photos(u).get(0).isEmpty();
			case "加n的女生": return v && row(u, "xingbie").equals("女");
			case "加v的男生": return v && row(u, "xingbie").equals("男");
			default: return true;
		}
	}

	/** upimage.php: stores the file and answers OK|<upload id>, the picture's name. */
	Object upload(Req req) {
		byte[] f = req.file("upfile");
		if (f == null || f.length == 0) return "ERR|没有收到图片";
		pictures.add(f);
		return "OK|attachpic/album/" + pictures.size() + "s.png";
	}

	/** SetTupian: an uploaded picture becomes one's avatar (and newest photo) or a circle's picture. */
	Object setPicture(Req req) {
		Accounts.User u = seen(req);
		String pic = req.twice("Pic");
		if (u == null) return "请先登录";
		if (pic.isEmpty()) return "图片上传失败了，请重试！";
		if (req.twice("Leixin").equals("quanzi")) circlePictures.put(req.twice("QzID"), pic);
		else {
			info(u).put("Tou", pic);
			photos.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(0, pic);
		}
		return "OK:exit";
	}

	/** A stored picture under any of its sizes: <n>s.png, <n>m.png, <n>l.png, <n>.png. */
	Object picture(Req req) {
		Matcher m = Pattern.compile("/(\\d+)[sml]?\\.png$").matcher(req.path);
		int n = m.find() ? Integer.parseInt(m.group(1)) : 0;
		return n > 0 && n <= pictures.size() ? pictures.get(n - 1) : null;
	}
}
