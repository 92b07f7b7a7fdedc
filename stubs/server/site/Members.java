package site;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Part of the replacement of the site: the members' profiles (`GetUserInfoTa` on service.php for a member, on api.php
 * for oneself; `SetInfoMore`), blocks and visits (`SetBlack`), the member lists (`GetUserlist`: fans, follows,
 * visitors, blacklist, search by name, nearby), `SetTupian`, which makes an upload one's avatar or a circle's
 * picture, and the avatar itself (uc_server/avatar.php?uid=N, every size). Follows, places, vip marks and uploads are the Posts part's.
 */
public class Members {
	/** The rows of the profile that SetInfoMore writes. */
	static final List<String> ROWS = List.of("nicheng", "qianming", "xingbie", "shengri", "xingzuo", "ZhiYe", "lixiang",
		"aihao", "guxiang", "Email", "QQ", "shouji");
	final Site site;
	/** Each member's profile rows, avatar (Tou) and last request time (seen), by uid. */
	final Map<Integer, Map<String, String>> info = new HashMap<>();
	/** Each member's former avatars, newest first. */
	final Map<Integer, List<String>> avatars = new HashMap<>();
	/** Relations {from uid, to uid}, newest first. */
	public final List<int[]> blocks = new ArrayList<>(), visits = new ArrayList<>();
	/** Circle pictures set through SetTupian, by circle number. */
	public final Map<String, String> circlePictures = new HashMap<>();

	Members(Site site) {
		this.site = site;
		site.on("/service.php", "GetUserInfoTa", this::profile);
		site.on("/api.php", "GetUserInfoTa", this::own);
		site.on("/api.php", "SetInfoMore", this::setInfo);
		site.on("/service.php", "SetBlack", this::block);
		site.on("/api.php", "GetUserlist", this::list);
		site.on("/kingser.php", "SetTupian", this::setPicture);
		site.on("/uc_server/avatar.php", null, this::avatar);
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

	/** The member's threads, newest first. */
	List<Posts.Post> posts(Accounts.User u) {
		List<Posts.Post> l = new ArrayList<>();
		for (Posts.Post p : site.posts.threads()) if (p.by == u) l.add(0, p);
		return l;
	}

	/** Three photos: the pictures of the member's threads (each linked to its thread), then former avatars. */
	List<String> photos(Accounts.User u) {
		List<String> l = new ArrayList<>();
		for (Posts.Post p : posts(u)) if (!p.pic.isEmpty()) l.add(p.pic + "?tid" + p.id);
		l.addAll(avatars.getOrDefault(u.uid, List.of()));
		while (l.size() < 3) l.add("");
		return l;
	}

	public int following(Accounts.User u) {
		return site.posts.follows.getOrDefault(u.uid, Set.of()).size();
	}

	public int fans(Accounts.User u) {
		return fansOf(u).size();
	}

	List<Accounts.User> fansOf(Accounts.User u) {
		List<Accounts.User> l = new ArrayList<>();
		for (Accounts.User f : site.accounts.users) if (site.posts.follows(f, u)) l.add(f);
		return l;
	}

	/** The member of the request, whose last request time this records. */
	Accounts.User seen(Req req) {
		Accounts.User u = req.member();
		if (u != null) info(u).put("seen", Posts.date(System.currentTimeMillis()));
		return u;
	}

	static int level(Accounts.User u) {
		return 1 + u.coins / 100;
	}

	static int count(List<int[]> rel, int side, int uid) {
		int n = 0;
		for (int[] r : rel) if (r[side] == uid) n++;
		return n;
	}

	static boolean has(List<int[]> rel, Accounts.User from, Accounts.User to) {
		for (int[] r : rel) if (from != null && r[0] == from.uid && r[1] == to.uid) return true;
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

	/** How many circles the member belongs to. */
	long circles(Accounts.User u) {
		return site.circles.circles.stream().filter(c -> c.role(u) > 0).count();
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
			posts(u).size(), following(u), fans(u), count(visits, 1, u.uid), "", row(u, "nicheng"), row(u, "xingbie"),
			row(u, "shengri"), row(u, "xingzuo"), row(u, "lixiang"), row(u, "ZhiYe"), row(u, "aihao"), row(u, "guxiang"), "", "",
			"", site.posts.follows(me, u) ? 1 : 0, "", has(blocks, me, u) ? 1 : 0, row(u, "seen"), site.posts.vip(u), circles(u));
	}

	/** One's own profile (27 fields, the last a sentinel). */
	Object own(Req req) {
		Accounts.User u = seen(req);
		if (u == null) return "请先登录";
		List<String> p = photos(u);
		return line(u.name, u.uid, u.coins, site.posts.vip(u), level(u), row(u, "Tou"), p.get(0), p.get(1), p.get(2), row(u, "qianming"),
			u.coins, "", "", count(visits, 1, u.uid), "", row(u, "nicheng"), row(u, "xingbie"), row(u, "shengri"),
			row(u, "xingzuo"), row(u, "lixiang"), row(u, "ZhiYe"), row(u, "aihao"), row(u, "guxiang"), row(u, "Email"),
			row(u, "QQ"), row(u, "shouji"), "OK");
	}

	Object setInfo(Req req) {
		Accounts.User u = seen(req);
		if (u == null) return "请先登录";
		if (!ROWS.contains(req.get("Type"))) return "没有这项资料";
		info(u).put(req.get("Type"), req.twice("Text").replace("|", "｜"));
		return "OK:exit";
	}

	/** SetBlack: OK:exit when the member is blocked, a note when unblocked. */
	Object block(Req req) {
		Accounts.User me = seen(req), u = site.accounts.byUid(req.get("GetUserID"));
		if (me == null || u == null) return "没有这个会员";
		return toggle(blocks, me.uid, u.uid, false) ? "OK:exit" : "已把TA移出黑名单";
	}

	/** GetUserlist: ten members a page by Leixin, filtered by Type. */
	Object list(Req req) {
		Accounts.User me = seen(req), of = site.accounts.byUid(req.get("GetUserID"));
		if (of == null) of = me;
		if (of == null) return "请先登录";
		String kind = req.get("Leixin"), name = req.twice("FindName");
		int[] at = {Posts.e6(req.get("Didianx")), Posts.e6(req.get("Didiany"))};
		List<Accounts.User> found = new ArrayList<>();
		if (kind.equals("fujinuser")) {
			site.posts.where.put(of.uid, at);
			for (Accounts.User u : site.accounts.users) if (u != of && site.posts.where.containsKey(u.uid)) found.add(u);
			found.sort((a, b) -> Double.compare(km(a, at), km(b, at)));
		} else if (kind.equals("finduser")) {
			for (Accounts.User u : site.accounts.users) if (u.name.contains(name) || row(u, "nicheng").contains(name)) found.add(u);
		} else if (kind.equals("fans")) found = fansOf(of);
		else if (kind.equals("follow")) for (int uid : site.posts.follows.getOrDefault(of.uid, Set.of())) found.add(site.accounts.byUid("" + uid));
		else {
			List<int[]> rel = kind.equals("black") ? blocks : visits;
			int side = kind.equals("black") ? 0 : 1;
			for (int[] r : rel) if (r[side] == of.uid) found.add(site.accounts.byUid("" + r[1 - side]));
		}
		String type = req.twice("Type");
		found.removeIf(u -> !shown(u, type));
		StringBuilder s = new StringBuilder();
		for (Accounts.User u : Posts.page(found, req.get("Page")))
			s.append(record(u, level(u), kind.equals("fujinuser") ? String.format("%.1f公里", km(u, at)) : row(u, "guxiang"), posts(u).size()));
		return s.toString();
	}

	/** The member's last place (E6 degrees), 0, 0 when none. */
	int[] place(Accounts.User u) {
		return site.posts.where.getOrDefault(u.uid, new int[2]);
	}

	/** A member's record in a member list (GetUserlist, a circle's members) with the level, place and posts count it shows. */
	String record(Accounts.User u, Object level, String didian, Object posts) {
		int[] w = place(u);
		return Records.li(row(u, "Tou"), row(u, "seen"), u.name, u.uid, level, row(u, "qianming"), didian, w[0], w[1], posts,
			following(u), fans(u), "", site.posts.vip(u));
	}

	/** The distance in km of u's place from at (E6 degrees). */
	double km(Accounts.User u, int[] at) {
		int[] w = site.posts.where.get(u.uid);
		return Posts.metres(w[0], w[1], at[0], at[1]) / 1000;
	}

	/** The filters of the list's popup; a v (verified) member has given QQ and phone. */
	boolean shown(Accounts.User u, String type) {
		boolean v = !row(u, "QQ").isEmpty() && !row(u, "shouji").isEmpty();
		switch (type) {
			case "显示女生": return row(u, "xingbie").equals("女");
			case "显示男生": return row(u, "xingbie").equals("男");
			case "钻石会员": return !site.posts.vip(u).equals("vip0");
			case "有头像的": return !row(u, "Tou").isEmpty();
			case "有相片的": return !photos(u).get(0).isEmpty();
			case "加n的女生": return v && row(u, "xingbie").equals("女");
			case "加v的男生": return v && row(u, "xingbie").equals("男");
			default: return true;
		}
	}

	/** SetTupian: an uploaded picture becomes one's avatar or a circle's picture. */
	Object setPicture(Req req) {
		Accounts.User u = seen(req);
		String pic = req.twice("Pic");
		if (u == null) return "请先登录";
		if (pic.isEmpty()) return "图片上传失败了，请重试！";
		if (req.twice("Leixin").equals("quanzi")) circlePictures.put(req.twice("QzID"), pic);
		else {
			if (!row(u, "Tou").isEmpty()) avatars.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(0, row(u, "Tou"));
			info(u).put("Tou", pic);
		}
		return "OK:exit";
	}

	/** avatar.php: the upload the member made their avatar, else a plain grey square 64 by 64. */
	Object avatar(Req req) throws Exception {
		Accounts.User u = site.accounts.byUid(req.get("uid"));
		if (u == null) return null;
		byte[] own = site.posts.files.get(row(u, "Tou").replace("attachpic/", "/data/attachment/"));
		if (own != null) return own;
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}
}
