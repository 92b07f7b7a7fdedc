package site;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Part of the replacement of the site: the chat posts ("King") with their replies, private conversations, favourites,
 * follows, reports and moderation, the list WeChat shares from and the posts near a place for the map. Every answer
 * is read from what members posted through these endpoints; the authors' avatars, levels and signatures are their
 * profiles' (Members).
 */
public class Posts {
	public static class Post {
		public int id;
		/** to: the other member of a private conversation; of: the thread of a reply; re: the reply it answers. */
		public Accounts.User by, to;
		public Post of, re;
		public String text = "", pic = "", yuyin = "", didian = "", qzid = "";
		public int lat, lon, views;
		/** order: place in the lists (上升, 下降, 永回 move it; 上回, 下回 for replies). */
		public long time, order;
		public boolean gone;
		public final List<Post> replies = new ArrayList<>();
		/** Moderators' marks (加精, 新闻, 活动 …) and the members who deleted a conversation for themselves. */
		public final Set<String> marks = new LinkedHashSet<>();
		public final Set<Integer> off = new HashSet<>();
	}

	/** Notices the moderators' marks send the author: the feed entry type and its text (ID: the post, PIC: its picture). */
	static final String[][] NOTICES = {
		{"加vip", "资料消息", "恭喜您成为VIP会员了，看看您的资料吧！"},
		{"加v", "微博绑定", "您的King加v了，绑定微博就能认证哦！"},
		{"加奖", "king链接", "您的King获奖了，去兑换中心看看吧 url=http://short.example/n?wb=duihuan;"},
		{"加荐", "网页消息", "您的King被推荐了 url=http://short.example/n?di=ID;"},
		{"靓图", "微信分享", "您的图片被设为靓图了，分享到朋友圈吧 url=PIC;"}};

	final Site site;
	int next = 1;
	public final List<Post> posts = new ArrayList<>();
	final Map<Integer, Post> byId = new HashMap<>();
	/** uid → the uids it follows; uid → its favourite posts, newest first; uid → its last place (E6). */
	public final Map<Integer, Set<Integer>> follows = new HashMap<>();
	public final Map<Integer, List<Post>> favs = new HashMap<>();
	public final Map<Integer, int[]> where = new HashMap<>();
	public final Map<Integer, String> vip = new HashMap<>();
	public final Set<Integer> banned = new HashSet<>();
	/** "uid 举报|举回|举私|举活 id" for each report (举活: of an event, Events). */
	public final List<String> reports = new ArrayList<>();
	/** Uploaded files by their path, one for all three sizes of a picture. */
	public final Map<String, byte[]> files = new HashMap<>();

	Posts(Site site) {
		this.site = site;
		for (String path : new String[] {"/kingser.php", "/service.php"}) site.on(path, "SetDingCai", this::dingcai);
		site.on("/service.php", "SetFans", this::fans);
		site.on("/kingser.php", "Getlypost", r -> list(r, posts(r)));
		site.on("/kingser.php", "Getlymess", r -> list(r, talks(r)));
		site.on("/kingser.php", "Getshoucang", r -> list(r, new ArrayList<>(favs(uid(r.get("GetUserID"), r)))));
		site.on("/kingser.php", "Getfenxiang", r -> list(r, found(r.twice("Findstr"))));
		site.on("/kingser.php", "Getlypostitem", this::thread);
		site.on("/kingser.php", "Getlymessitem", this::thread);
		site.on("/kingser.php", "SetLypost", this::post);
		site.on("/kingser.php", "SetLypostitem", this::post);
		site.on("/kingser.php", "SetLymessitem", this::post);
		site.on("/api.php", "GetlyLocation", this::near);
		site.on("/upimage.php", null, this::upload);
		site.on("/data/attachment/", null, q -> files.get(q.path.replaceAll("[ml](\\.(png|jpg))$", "s$1")));
	}

	/** Stores an upload (a voice clip, a picture) under /data/attachment/<mod>/ and answers its name, "attachpic/<mod>/<n>" with "s" before a picture's extension. */
	Object upload(Req r) {
		String ext = r.fileName("upfile") == null ? "png" : r.fileName("upfile").replaceAll(".*\\.", "").toLowerCase();
		String dir = "/data/attachment/" + r.mod + "/", name = (files.size() + 1) + (ext.matches("png|jpg") ? "s." : ".") + ext;
		files.put(dir + name, r.file("upfile"));
		return "OK|attachpic/" + r.mod + "/" + name;
	}

	public Post get(String id) {
		Post p = byId.get(Integer.valueOf(id.matches("\\d+") ? id : "0"));
		return p == null || p.gone || p.by != null && banned.contains(p.by.uid) ? null : p;
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	static String id(Accounts.User u) {
		return u == null ? "" : String.valueOf(u.uid);
	}

	static String name(Accounts.User u) {
		return u == null ? "" : u.name;
	}

	public String vip(Accounts.User u) {
		return u == null ? "" : vip.getOrDefault(u.uid, "vip0");
	}

	/** A member's avatar (their profile's, Members). */
	String avatar(Accounts.User u) {
		return u == null ? "" : site.members.row(u, "Tou");
	}

	public boolean follows(Accounts.User a, Accounts.User b) {
		return a != null && b != null && follows.getOrDefault(a.uid, Set.of()).contains(b.uid);
	}

	List<Post> favs(Accounts.User u) {
		return u == null ? new ArrayList<>() : favs.computeIfAbsent(u.uid, k -> new ArrayList<>());
	}

	Accounts.User uid(String uid, Req r) {
		return uid.isEmpty() ? r.member() : site.accounts.byUid(uid);
	}

	static String text(String s) {
		return s.replace("|", "｜").replace("\r", "").replace("\n", "<BR>");
	}

	static long replies(Post p) {
		return p.replies.stream().filter(x -> !x.gone).count();
	}

	/** The latest message of a conversation (a thread's latest reply), itself when it has none. */
	static Post last(Post p) {
		return p.replies.isEmpty() ? p : p.replies.get(p.replies.size() - 1);
	}

	static String url(String pic) {
		return pic.replace("attachpic/", "http://pictures.example/data/attachment/");
	}

	static int e6(String s) {
		return s.matches("-?\\d+") ? Integer.parseInt(s) : 0;
	}

	/** Distance in metres between two places given in E6 degrees. */
	public static double metres(int lat1, int lon1, int lat2, int lon2) {
		double a = Math.toRadians(lat1 / 1e6), b = Math.toRadians(lat2 / 1e6), d = Math.toRadians((lon2 - lon1) / 1e6);
		return 6378137.0 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d)));
	}

	/** The threads that are there (no private conversation, nothing deleted or of a banned member), oldest first. */
	List<Post> threads() {
		List<Post> l = new ArrayList<>();
		for (Post p : posts) if (p.to == null && get("" + p.id) != null) l.add(p);
		return l;
	}

	/** Threads, newest (or moved) first; GetUserID "" means every member's; MenuMore sorts them. */
	List<Post> posts(Req r) {
		String of = r.get("GetUserID"), sort = r.twice("MenuMore");
		List<Post> l = new ArrayList<>();
		for (Post p : threads()) if (of.isEmpty() || id(p.by).equals(of)) l.add(p);
		Comparator<Post> c = sort.equals("最新回复") ? Comparator.comparingLong(p -> last(p).time)
			: sort.equals("最多回复") ? Comparator.comparingLong(Posts::replies)
			: sort.equals("最多查看") ? Comparator.comparingInt(p -> p.views) : Comparator.comparingLong(p -> p.order);
		l.sort(c.thenComparingInt(p -> p.id).reversed());
		return l;
	}

	/** The member's private conversations, latest message first. */
	List<Post> talks(Req r) {
		Accounts.User me = uid(r.get("GetUserID"), r);
		List<Post> l = new ArrayList<>();
		for (Post p : posts) if (p.to != null && !p.gone && me != null && (p.by == me || p.to == me) && !p.off.contains(me.uid)) l.add(p);
		l.sort(Comparator.comparingLong((Post p) -> last(p).time).thenComparingInt(p -> last(p).id).reversed());
		return l;
	}

	List<Post> found(String s) {
		List<Post> l = new ArrayList<>();
		for (Post p : threads()) if (p.text.contains(s)) l.add(0, p);
		return l;
	}

	static <T> List<T> page(List<T> l, String page) {
		int from = Math.min(l.size(), 10 * Math.max(0, e6(page)));
		return l.subList(from, Math.min(l.size(), from + 10));
	}

	/** The list record of Lorvetix_userking, Lorvetix_tcheng and WXEntryActivity (20 fields and an end mark). */
	Object list(Req r, List<Post> l) {
		StringBuilder b = new StringBuilder();
		for (Post p : page(l, r.get("Page"))) {
			Post shown = p.to == null ? p : last(p);
			b.append(Records.li(avatar(p.by), date(shown.time), name(p.by), id(p.by), String.join("", p.marks), id(p.to), name(p.to), "",
				p.pic, "", shown.text, p.id, replies(p), p.didian, "", "", "", "", vip(p.by), p.qzid, "OK"));
		}
		return b.toString();
	}

	/** The private conversation of two members, null when they have none. */
	Post talk(Accounts.User a, Accounts.User b) {
		for (Post t : posts) if (t.to != null && !t.gone && a != null && b != null && (t.by == a && t.to == b || t.by == b && t.to == a)) return t;
		return null;
	}

	/** A thread (Getlypostitem) or private conversation (Getlymessitem): the head and 10 replies a page. */
	Object thread(Req r) {
		Accounts.User me = r.member();
		Post p = get(r.get("TID"));
		if (r.mod.equals("Getlymessitem") && r.get("TID").isEmpty() && (p = talk(me, site.accounts.byUid(r.get("GetUserID")))) == null) return "";
		if (p == null || (p.to != null) != r.mod.equals("Getlymessitem") || p.to != null && me != p.by && me != p.to) return "对不起，记录可能被删除了！";
		String type = r.twice("Type");
		if (r.get("Page").equals("0")) p.views++;
		if (type.equals("上升贴子")) p.order = System.currentTimeMillis();
		int from = e6(r.get("pid"));
		Post head = p;
		Predicate<Post> keep = x -> !x.gone && x.id >= from && (!type.contains("楼主") || x.by == head.by)
			&& (!type.endsWith("图片") || !x.pic.isEmpty());
		List<Post> l = new ArrayList<>();
		for (Post x : p.replies) if (keep.test(x)) l.add(x);
		l.sort(Comparator.comparingLong((Post x) -> x.order).thenComparingInt(x -> x.id));
		Circles.Circle c = site.circles.get(p.qzid);
		String qzname = c == null ? "" : c.name, qzsta = c == null ? "" : "" + c.role(me);
		StringBuilder b = new StringBuilder(Records.ll(avatar(p.by), date(p.time), name(p.by), id(p.by), String.join("", p.marks), replies(p),
			p.views, p.id, p.pic, "", p.text, p.id, replies(p), p.didian, "", Members.level(p.by), site.members.row(p.by, "qianming"),
			p.lat == 0 ? "" : p.lat, p.lon == 0 ? "" : p.lon,
			follows(me, p.by) ? "1" : "0", vip(p.by), p.qzid, qzname, qzsta, p.yuyin, "t" + p.id));
		for (Post x : page(l, r.get("Page")))
			b.append(Records.li(avatar(x.by), date(x.time), name(x.by), id(x.by), "", "", "", "", x.pic, "", x.text, x.id, p.replies.stream().filter(y -> y.re == x).count(),
				x.didian, "", "", "", "", vip(x.by), x.yuyin, "t" + x.id));
		return b.toString();
	}

	/** The composer: a new post or an edit (SetLypost; jianyi goes to the site's administrator), a reply (SetLypostitem), a private message (SetLymessitem). */
	Object post(Req r) {
		Accounts.User me = r.member(), to = r.get("Type").equals("jianyi") ? site.accounts.admin : site.accounts.byUid(r.get("GetUserID"));
		if (me == null) return "对不起，请先登陆！";
		if (banned.contains(me.uid)) return "对不起，您已经被封号了！";
		String text = text(r.twice("Text")).trim();
		if (text.isEmpty()) return "对不起，内容不能为空！";
		Post p = new Post(), t = get(r.get("TID")), talk = null;
		boolean reply = r.mod.equals("SetLypostitem"), mess = r.mod.equals("SetLymessitem") || r.get("Type").equals("jianyi");
		for (Post c : new Post[] {get(r.get("PID")), t, talk(me, to)}) if (mess && talk == null && c != null && c.to != null && (c.by == me || c.to == me)) talk = c;
		if (!reply && !mess && t != null) {
			if (t.by != me) return "对不起，只能修改自己的King！";
			p = t;
		} else if (reply && t == null) return "对不起，记录可能被删除了！";
		else if (mess && talk == null && (to == null || to == me)) return "对不起，没有这个会员！";
		p.text = text;
		if (!r.get("Pic").isEmpty()) p.pic = r.get("Pic");
		if (!r.get("Yuyin").isEmpty()) p.yuyin = r.get("Yuyin");
		if (p == t) return "OK:exit";
		p.by = me;
		p.id = next++;
		p.time = p.order = System.currentTimeMillis();
		p.didian = text(r.twice("Didian"));
		p.lat = e6(r.get("Didianx"));
		p.lon = e6(r.get("Didiany"));
		if (p.lat != 0 && p.lon != 0) where.put(me.uid, new int[] {p.lat, p.lon});
		byId.put(p.id, p);
		if (reply) {
			p.of = t;
			p.re = get(r.get("PID"));
			t.replies.add(p);
			if (t.by != me) site.feed.add(t.by, "回复消息", me, t, t.id, p.id, text);
			if (p.re != null && p.re.by != me && p.re.by != t.by) site.feed.add(p.re.by, "回复消息", me, t, t.id, p.id, text);
		} else if (talk != null) {
			p.of = talk;
			talk.replies.add(p);
			talk.off.clear();
			site.feed.add(talk.by == me ? talk.to : talk.by, "私聊消息", me, p, talk.id, p.id, text);
		} else if (mess) {
			p.to = to;
			posts.add(p);
			site.feed.add(to, "私聊消息", me, p, p.id, 0, text);
		} else {
			p.qzid = r.get("QzID");
			posts.add(p);
			site.circles.posted(p);
			for (Map.Entry<Integer, Set<Integer>> f : follows.entrySet())
				if (f.getValue().contains(me.uid)) site.feed.add(site.accounts.byUid("" + f.getKey()), "King消息", me, p, p.id, 0, text);
		}
		return "OK:exit";
	}

	/** Follows or stops following the member GetUserID. */
	Object fans(Req r) {
		Accounts.User me = r.member(), him = site.accounts.byUid(r.get("GetUserID"));
		if (me == null || him == null || me == him) return "对不起，不能关注TA！";
		Set<Integer> f = follows.computeIfAbsent(me.uid, k -> new HashSet<>());
		if (f.remove(him.uid)) return "您已经取消关注TA了！";
		f.add(him.uid);
		site.feed.add(him, "关注消息", me, null, 0, 0, me.name + "关注了您！");
		return "OK:exit";
	}

	/** A member's report of a post or an event, taken once. */
	String report(Accounts.User me, String what, int id) {
		String rep = me.uid + " " + what + " " + id;
		if (reports.contains(rep)) return "您已经举报过了！";
		reports.add(rep);
		return "OK:exit";
	}

	/** Favourite, place, reports, moderation, deletes, 设圈, and the WeChat share text (微享) and reward (微奖). */
	Object dingcai(Req r) {
		Accounts.User me = r.member();
		String dc = r.twice("DingCai"), n = r.get("Number").isEmpty() ? r.get("TID") : r.get("Number");
		if (me == null) return "对不起，请先登陆！";
		if (dc.equals("微奖")) {
			me.coins++;
			site.feed.add(me, "分享我们", null, null, 0, 0, "感谢您的分享，获得1金币，再分享给朋友吧！");
			return "恭喜您分享成功，获得1金币，共" + me.coins + "金币！";
		}
		Post p = byId.get(e6(n));
		if (p == null || p.gone) return "对不起，记录可能被删除了！";
		switch (dc) {
			case "收藏":
				if (favs(me).contains(p)) return "您已经收藏过了！";
				favs(me).add(0, p);
				if (p.by != me) site.feed.add(p.by, "收藏消息", me, p, p.id, 0, me.name + "收藏了您的King：" + p.text);
				return "OK:exit";
			case "位置":
				return "OK:exit" + p.didian;
			case "举报": case "举回": case "举私":
				return report(me, dc, p.id);
			case "微享":
				return p.text.replace("<BR>", "\n") + (p.pic.isEmpty() ? "" : " 图" + url(p.pic)) + " http://short.example/n?di=" + p.id;
			case "删藏":
				return favs(me).remove(p) ? "删除收藏成功！" : "没有这条收藏！";
			case "删私":
				p.off.add(me.uid);
				return "删除私聊成功！";
			case "删贴":
				if (p.by != me) return "对不起，只能删除自己的King！";
				p.gone = true;
				return "删除King成功！";
		}
		// the moderators' actions: 设圈, on a thread (上升 …) or on a reply (上回 …)
		if (!me.admin) return "对不起，您没有权限！";
		if (dc.equals("设圈")) {
			Circles.Circle c = site.circles.get(r.twice("QzID"));
			if (c == null) return "对不起，圈子不存在！";
			p.qzid = "" + c.number;
			return "已设为圈子" + p.qzid + "的King！";
		}
		long now = System.currentTimeMillis();
		List<Post> sib = p.of == null ? posts : p.of.replies;
		if (dc.equals("上升") || dc.equals("永回")) p.order = dc.equals("永回") ? Long.MAX_VALUE / 2 : now;
		else if (dc.equals("下降")) p.order = 0;
		else if (dc.equals("上回")) p.order = sib.stream().mapToLong(x -> x.order).min().orElse(0) - 1;
		else if (dc.equals("下回")) p.order = sib.stream().mapToLong(x -> x.order).max().orElse(0) + 1;
		else if (dc.equals("删除") || dc.equals("删回")) p.gone = true;
		else if (dc.equals("封号") || dc.equals("封回")) banned.add(p.by.uid);
		else if (dc.equals("加vip")) vip.merge(p.by.uid, "vip1", (a, b) -> a.equals("vip1") ? "vip2" : "vip3");
		else if (dc.equals("新闻")) for (Accounts.User u : site.accounts.users) site.feed.add(u, "King消息", p.by, p, p.id, 0, p.text).official = true;
		if (!Set.of("上升", "永回", "下降", "上回", "下回", "删除", "删回", "封号", "封回").contains(dc)) p.marks.add(dc.equals("加热") ? "活动" : dc);
		for (String[] t : NOTICES) if (t[0].equals(dc)) site.feed.add(p.by, t[1], me, p, p.id, 0, t[2].replace("ID", "" + p.id).replace("PIC", url(p.pic)));
		return "操作成功：" + dc;
	}

	/** Posts within 3 km of Didianx/Didiany for the map; the place is kept as the member's last place. */
	Object near(Req r) {
		int lat = e6(r.get("Didianx")), lon = e6(r.get("Didiany"));
		Accounts.User me = r.member();
		if (me != null && lat != 0) where.put(me.uid, new int[] {lat, lon});
		StringBuilder b = new StringBuilder();
		for (Post p : threads())
			if (p.lat != 0 && metres(lat, lon, p.lat, p.lon) < 3000)
				b.append(Records.li(avatar(p.by), date(p.time), name(p.by), id(p.by), String.join("", p.marks), replies(p), "", "", p.pic, "",
					p.text, p.id, replies(p), p.didian, "0", p.lat, p.lon, site.members.row(p.by, "xingbie"), "", vip(p.by), "OK"));
		return b.toString();
	}
}
