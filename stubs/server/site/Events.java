package site;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement of the site: the events (同城活动) of Lorvetix_huodong and Lorvetix_viewtd: their list by kind
 * (Gethuodong) and the moderators' moves on it (SetDingCai 上升/下降/删除/封号), one event with its sign-ups
 * (Gethuodongitem), posting and editing one (SetHuodong), signing up and cancelling (SetBaoMing), the organizer
 * rejecting a sign-up (SetJuQue) (each leaves a feed entry: 报名消息, 活动消息, 拒绝消息), following the organizer
 * (SetFans), and its place, report and fee (SetDingCai 位置/举活/设置金钱).
 */
public class Events {
	/** The list's gtype and the kind it shows (the kind of an event is its 类型 without "活动"). */
	static final Map<String, String> KINDS = Map.of("yumao", "羽毛球", "zuqiu", "足球", "taiqiu", "台球", "lanqiu", "篮球",
		"kge", "K歌", "chihe", "吃喝", "huwai", "户外");

	/**
	 * An event is also its thread (Posts) under the same number, whose replies 查看回复 shows and takes.
	 * time: the start; order: place in the list (上升, 下降 move it).
	 */
	public static class Event extends Posts.Post {
		public int max;
		public String title = "", type = "", place = "", cost = "", contact = "", phone = "", qq = "", fee = "0";
		/** The sign-ups in order: the member and {realname, mobile, qq, message, time}. */
		public final Map<Accounts.User, String[]> signs = new LinkedHashMap<>();
	}

	final Site site;
	public final List<Event> events = new ArrayList<>();

	Events(Site site) {
		this.site = site;
		site.on("/kingser.php", "Gethuodong", this::list);
		site.on("/server.php", "Gethuodongitem", this::item);
		site.on("/server.php", "SetHuodong", this::post);
		site.on("/server.php", "SetBaoMing", this::sign);
		site.on("/server.php", "SetJuQue", this::reject);
		site.on("/server.php", "SetFans", site.posts::fans);
		// kingser.php's SetDingCai is the posts' (Posts) but for an event's (TID -1); Circles takes its own values off server.php's
		Handler posts = site.handlers.get("/kingser.php?SetDingCai");
		site.on("/kingser.php", "SetDingCai", r -> r.get("TID").equals("-1") ? move(r) : posts.handle(r));
		site.on("/server.php", "SetDingCai", this::dingcai);
	}

	/** The start time as the app reads it, "yyyy-MM-dd HH:mm". */
	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	/** A time "yyyy-MM-dd HH:mm" as typed, -1 when it is not one. */
	static long parse(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setLenient(false);
		try {
			return f.parse(s.trim()).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	public Event get(String id) {
		for (Event e : events) if (!e.gone && String.valueOf(e.id).equals(id) && !site.posts.banned.contains(e.by.uid)) return e;
		return null;
	}

	/** The events of a gtype (huodong: all), first the ones moved up, then the newest. */
	public List<Event> of(String gtype) {
		List<Event> l = new ArrayList<>();
		for (Event e : events)
			if (get("" + e.id) != null && (!KINDS.containsKey(gtype) || e.type.replace("活动", "").equals(KINDS.get(gtype)))) l.add(e);
		l.sort((a, b) -> Long.compare(b.order, a.order));
		return l;
	}

	/** Gethuodong: ten events a page (19 fields and an end mark). */
	Object list(Req r) {
		StringBuilder b = new StringBuilder();
		for (Event e : Posts.page(of(r.get("Type")), r.get("Page")))
			b.append(Records.li(e.pic, time(e.time), e.by.name, e.by.uid, e.type, e.place, e.cost, e.max, e.signs.size(), e.title,
				e.text, e.id, "", "", "", "", e.contact, e.phone, e.qq, "OK"));
		return b.toString();
	}

	/** Gethuodongitem: the event (21 fields) and ten of its sign-ups a page (18 fields). */
	Object item(Req r) {
		Event e = get(r.get("TID"));
		if (e == null) return "";
		Accounts.User me = r.member();
		Members m = site.members;
		StringBuilder b = new StringBuilder(Records.ll(e.pic, time(e.time), "", e.by.uid, e.type, e.place, e.cost, e.max, e.signs.size(),
			e.title, e.text, "", "", "", e.lat, e.lon, e.contact, e.phone, e.qq, site.posts.follows(me, e.by) ? 1 : 0, e.fee));
		for (Map.Entry<Accounts.User, String[]> s : Posts.page(new ArrayList<>(e.signs.entrySet()), r.get("Page"))) {
			Accounts.User u = s.getKey();
			String[] v = s.getValue();
			int[] w = m.place(u);
			b.append(Records.li(m.row(u, "Tou"), v[4], u.name, u.uid, Members.level(u), m.row(u, "qianming"), m.row(u, "guxiang"),
				w[0], w[1], m.posts(u).size(), m.following(u), m.fans(u), v[3], v[0], v[1], v[2], "", site.posts.vip(u)));
		}
		return b.toString();
	}

	/** SetHuodong: a new event (Type huodong) or the organizer's edit of one (Type edithd, TID). */
	Object post(Req r) {
		Accounts.User me = r.member();
		if (me == null) return "对不起，请先登陆！";
		Event e = new Event();
		if (r.get("Type").equals("edithd")) {
			e = get(r.get("TID"));
			if (e == null) return "对不起，活动可能被删除了！";
			if (e.by != me && !me.admin) return "对不起，只能修改自己的活动！";
		}
		long t = parse(r.twice("StartTime"));
		if (t < 0) return "活动时间请写成 2012-05-01 18:00 这样！";
		if (!r.twice("Number").matches("\\d*")) return "活动人数只能为数字！";
		if (r.twice("Title").trim().isEmpty()) return "对不起，标题不能为空！";
		e.time = t;
		e.max = r.twice("Number").isEmpty() ? 0 : Integer.parseInt(r.twice("Number"));
		e.title = Posts.text(r.twice("Title"));
		e.text = Posts.text(r.twice("Text"));
		e.type = Posts.text(r.twice("Leixin"));
		e.place = Posts.text(r.twice("Place"));
		e.cost = Posts.text(r.twice("HuaFei"));
		e.contact = Posts.text(r.twice("LianXi"));
		e.phone = Posts.text(r.twice("ShouJi"));
		e.qq = Posts.text(r.twice("QQ"));
		if (!r.get("Pic").isEmpty()) e.pic = r.get("Pic");
		e.lat = Posts.e6(r.get("Didianx"));
		e.lon = Posts.e6(r.get("Didiany"));
		if (e.by == null) {
			e.id = site.posts.next++;
			site.posts.byId.put(e.id, e);
			e.by = me;
			e.order = System.nanoTime();
			events.add(e);
		}
		return "OK:exit";
	}

	/** SetBaoMing: signs the member up, or cancels the sign-up when there is one (the app sends the same request). */
	Object sign(Req r) {
		Accounts.User me = r.member();
		Event e = get(r.get("TID"));
		if (me == null) return "对不起，请先登陆！";
		if (e == null) return "对不起，活动可能被删除了！";
		int fee = Posts.e6(e.fee);
		if (e.signs.remove(me) != null) {
			me.coins += fee;
			if (e.by != me) site.feed.add(e.by, "活动消息", me, e, e.id, 0, me.name + "取消了参加您举办的活动：" + e.title);
			return "活动报名取消成功";
		}
		if (System.currentTimeMillis() > e.time) return "对不起，本活动已经结束了！";
		if (e.max > 0 && e.signs.size() >= e.max) return "对不起，本活动已经满人了！";
		if (r.twice("mobile").trim().isEmpty()) return "对不起，手机号码不能为空！";
		if (me.coins < fee) return "对不起，报名本活动需要" + fee + "金钱，您只有" + me.coins + "金钱！";
		me.coins -= fee;
		e.signs.put(me, new String[] {Posts.text(r.twice("realname")), Posts.text(r.twice("mobile")), Posts.text(r.twice("qq")),
			Posts.text(r.twice("message")), Posts.date(System.currentTimeMillis())});
		if (e.by != me) site.feed.add(e.by, "报名消息", me, e, e.id, 0, me.name + "申请加入您举办的活动：" + e.title);
		return "活动申请成功";
	}

	/** SetJuQue: the organizer rejects a sign-up (the fee goes back). */
	Object reject(Req r) {
		Accounts.User me = r.member(), u = site.accounts.byUid(r.get("GetUserID"));
		Event e = get(r.get("TID"));
		if (e == null || me != e.by) return "对不起，只有发起人才能拒绝报名！";
		if (u == null || e.signs.remove(u) == null) return "TA没有报名本活动！";
		u.coins += Posts.e6(e.fee);
		site.feed.add(u, "拒绝消息", me, e, e.id, 0, me.name + "拒绝了您报名的活动：" + e.title);
		return "OK:exit";
	}

	/** SetDingCai on server.php: the place (for the map), a report, the organizer's fee. */
	Object dingcai(Req r) {
		Accounts.User me = r.member();
		Event e = get(r.get("TID"));
		String dc = r.twice("DingCai");
		if (me == null) return "对不起，请先登陆！";
		if (e == null) return "对不起，活动可能被删除了！";
		if (dc.equals("位置")) return "OK:exit" + e.place;
		if (dc.equals("举活")) return site.posts.report(me, dc, e.id);
		if (e.by != me && !me.admin) return "对不起，只有发起人才能设置报名金钱！";
		if (!r.get("PID").matches("\\d+")) return "报名金钱只能为数字！";
		e.fee = r.get("PID");
		return "OK:exit";
	}

	/** SetDingCai on kingser.php with TID -1: the moderators' moves on an event (Number). */
	Object move(Req r) {
		Accounts.User me = r.member();
		Event e = get(r.get("Number"));
		String dc = r.twice("DingCai");
		if (me == null || !me.admin) return "对不起，您不是管理员！";
		if (e == null) return "对不起，活动可能被删除了！";
		if (dc.equals("上升")) e.order = System.nanoTime();
		else if (dc.equals("下降")) e.order = Long.MIN_VALUE;
		else if (dc.equals("删除")) e.gone = true;
		else if (dc.equals("封号")) site.posts.banned.add(e.by.uid);
		else return "没有这个操作：" + dc;
		return "操作成功：" + dc;
	}
}
