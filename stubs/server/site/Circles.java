package site;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement of the site: the circles (圈子) of Lorvetix_quanzi and Lorvetix_quanzivi: their list
 * (GetQuanzi), creation (SetQuanzi), the administrator's moves (SetDingCai 上圈/下圈/删圈/封圈), one circle's head with
 * its posts or members (GetQuanzivi), and the members' and owner's changes (SetQuanziEdit). A circle's posts are the
 * chat posts (Posts) that carry its number as qzid.
 */
public class Circles {
	static final List<String> KINDS = List.of("聚会交友", "运动健身", "区域场所", "兴趣爱好", "生活休闲", "其它圈子");
	static final List<String> MODERATE = List.of("修改公告", "踢人", "审核", "管理", "置顶", "下降", "删除", "踢出", "动态", "精华");
	static final String[] ROLES = {"待审核", "", "成员", "管理员", "圈主"};

	public static class Circle {
		public int number;
		public String name, type, notice = "", fee = "0";
		/** order: place in 推荐圈子 (new and 上圈 circles go first, 下圈 last). */
		public long time, order;
		public boolean audit, banned;
		/** Each member's IsFans of the circle page: -1 applied, 1 member, 2 administrator, 3 owner; in joining order. */
		public final Map<Accounts.User, Integer> roles = new LinkedHashMap<>();
		/** Members who turned the reminder of new posts off. */
		public final Set<Accounts.User> muted = new HashSet<>();
		/** Posts moved to the top (1) or the bottom (-1), and the digest posts. */
		public final Map<Integer, Integer> place = new HashMap<>();
		public final Set<Integer> digest = new HashSet<>();

		public int role(Accounts.User u) {
			return roles.getOrDefault(u, 0);
		}

		Accounts.User owner() {
			for (Map.Entry<Accounts.User, Integer> e : roles.entrySet()) if (e.getValue() == 3) return e.getKey();
			return null;
		}

		int count(int role) {
			int n = 0;
			for (int r : roles.values()) if (r >= role) n++;
			return n;
		}
	}

	final Site site;
	int next = 1, moves;
	public final List<Circle> circles = new ArrayList<>();

	Circles(Site site) {
		this.site = site;
		for (String path : new String[] {"/server.php", "/kingser.php", "/service.php"}) site.on(path, "GetQuanzi", this::list);
		site.on("/server.php", "SetQuanzi", this::create);
		site.on("/server.php", "GetQuanzivi", this::circle);
		for (String path : new String[] {"/server.php", "/service.php"}) site.on(path, "SetQuanziEdit", this::edit);
		// server.php's SetDingCai is also the events' (Events): the values that are not the circles' go on to it
		Handler events = site.handlers.get("/server.php?SetDingCai");
		site.on("/server.php", "SetDingCai", r -> r.twice("DingCai").endsWith("圈") ? move(r) : events.handle(r));
	}

	public Circle get(String number) {
		for (Circle c : circles) if (String.valueOf(c.number).equals(number)) return c;
		return null;
	}

	/** The circle's posts (the chat posts of its qzid). */
	List<Posts.Post> posts(Circle c) {
		List<Posts.Post> l = new ArrayList<>();
		for (Posts.Post p : site.posts.threads()) if (p.qzid.equals("" + c.number)) l.add(p);
		return l;
	}

	long active(Circle c) {
		long t = c.time;
		for (Posts.Post p : posts(c)) t = Math.max(t, Posts.last(p).time);
		return t;
	}

	/** Tells the circle's members who keep the reminder on of a new post p in it. */
	public void posted(Posts.Post p) {
		Circle c = get(p.qzid);
		if (c != null) for (Accounts.User u : c.roles.keySet()) if (c.role(u) > 0 && u != p.by && !c.muted.contains(u))
			site.feed.add(u, "圈子消息", p.by, p, c.number, p.id, c.name + "：" + p.text);
	}

	/** GetQuanzi: the circles of a tab, a category, a search, a member (Ta的圈子) or one's own (我的圈子; Gall=yes: all at once). */
	Object list(Req r) {
		Accounts.User me = r.member(), of = site.accounts.byUid(r.twice("GetUserID"));
		String type = r.twice("Type"), find = r.twice("FStr");
		List<Circle> l = new ArrayList<>();
		for (Circle c : circles)
			if ((!c.type.equals("私人圈子") || c.role(me) > 0) && (!c.banned || me != null && me.admin)
				&& (type.equals("我的圈子") ? c.role(me) > 0 : type.equals("Ta的圈子") ? c.role(of) > 0
					: type.equals("搜索圈子") ? c.name.contains(find) : !KINDS.contains(type) || c.type.equals(type)))
				l.add(c);
		Comparator<Circle> by = type.equals("最火圈子") ? Comparator.comparingInt(c -> c.count(1))
			: type.equals("最新圈子") ? Comparator.comparingInt(c -> c.number)
			: type.equals("最近圈子") ? Comparator.comparingLong(this::active) : Comparator.comparingLong(c -> c.order);
		l.sort(by.reversed());
		StringBuilder b = new StringBuilder();
		for (Circle c : r.twice("Gall").equals("yes") ? l : Posts.page(l, r.get("Page"))) {
			Accounts.User o = c.owner();
			b.append(Records.li(site.members.circlePictures.getOrDefault("" + c.number, ""), Posts.date(c.time), o.name, o.uid, c.type,
				c.notice, c.name, 0, 0, posts(c).size(), c.count(2), c.count(1), "", "", c.number));
		}
		return b.toString();
	}

	/** SetQuanzi: a new circle of the type CType named CStr, owned by the member. */
	Object create(Req r) {
		Accounts.User me = r.member();
		String name = Posts.text(r.twice("CStr")).trim();
		if (me == null) return "对不起，请先登录！";
		if (name.isEmpty()) return "对不起，圈子的名称不能为空！";
		for (Circle c : circles) if (c.name.equals(name)) return "对不起，已经有叫" + name + "的圈子了！";
		Circle c = new Circle();
		c.number = next++;
		c.name = name;
		c.type = r.twice("CType");
		c.time = System.currentTimeMillis();
		c.order = ++moves;
		c.roles.put(me, 3);
		circles.add(c);
		return "恭喜您，建立圈子成功！";
	}

	/** SetDingCai from the circle list, the site administrator's only. */
	Object move(Req r) {
		Accounts.User me = r.member();
		String dc = r.twice("DingCai");
		Circle c = get(r.get("Number"));
		if (me == null || !me.admin) return "对不起，您没有权限！";
		if (c == null) return "对不起，圈子不存在！";
		if (dc.equals("上圈")) c.order = ++moves;
		else if (dc.equals("下圈")) c.order = 0;
		else if (dc.equals("删圈")) circles.remove(c);
		else if (dc.equals("封圈")) c.banned = !c.banned;
		return "操作成功：" + dc + (dc.equals("封圈") && !c.banned ? "（已解封）" : "");
	}

	/** GetQuanzivi: the head of circle FID for the member, then its members (fujin) or its posts of the tab, sorted by MenuMore. */
	Object circle(Req r) {
		Accounts.User me = r.member();
		Circle c = get(r.get("FID"));
		if (c == null) return "对不起，圈子不存在！";
		String type = r.twice("Type"), sort = r.twice("MenuMore"), pic = site.members.circlePictures.getOrDefault("" + c.number, "");
		Accounts.User o = c.owner();
		List<Posts.Post> all = posts(c);
		StringBuilder b = new StringBuilder(Records.ll(pic, Posts.date(c.time), o.name, o.uid, c.type, c.count(1), c.fee,
			c.muted.contains(me) ? "1" : "0", pic, "", c.type + "，" + c.count(1) + "位成员，" + all.size() + "篇King" + (c.fee.equals("0") ? "" : "，加入需要" + c.fee + "金钱"),
			"", "", c.name, c.audit ? "1" : "0", "", c.notice, "", "", c.role(me), "OK"));
		if (type.equals("fujin")) {
			List<Accounts.User> l = new ArrayList<>(c.roles.keySet());
			l.sort(Comparator.comparingInt(u -> -c.role(u)));
			for (Accounts.User u : Posts.page(l, r.get("Page"))) {
				int n = 0;
				for (Posts.Post p : all) if (p.by == u) n++;
				b.append(site.members.record(u, ROLES[c.role(u) + 1], site.members.row(u, "guxiang"), n));
			}
			return b.toString();
		}
		List<Posts.Post> l = new ArrayList<>();
		for (Posts.Post p : all)
			if (type.equals("haoyou") ? site.posts.follows(me, p.by) : type.equals("huifu") ? !p.replies.isEmpty() : !type.equals("huodong") || !p.pic.isEmpty()) l.add(p);
		Comparator<Posts.Post> by = sort.equals("最新发表") ? Comparator.comparingInt(p -> p.id)
			: sort.equals("最多回复") ? Comparator.comparingInt(p -> p.replies.size())
			: sort.equals("最多查看") ? Comparator.comparingInt(p -> p.views) : Comparator.comparingInt(p -> Posts.last(p).id);
		l.sort(Comparator.comparingInt((Posts.Post p) -> c.place.getOrDefault(p.id, 0)).thenComparing(by).reversed());
		for (Posts.Post p : Posts.page(l, r.get("Page")))
			b.append(Records.li(site.members.row(p.by, "Tou"), Posts.date(p.time), p.by.name, p.by.uid, "", "", "", "", p.pic, "", p.text, p.id,
				p.replies.size(), (c.place.getOrDefault(p.id, 0) > 0 ? "置顶 " : "") + (c.digest.contains(p.id) ? "精华 " : "") + p.didian,
				"", "", "", "", site.posts.vip(p.by), p.id));
		return b.toString();
	}

	/** SetQuanziEdit: joining, leaving, the reminder, an invitation, the owner's settings and the moderation of members and posts. */
	Object edit(Req r) {
		Accounts.User me = r.member();
		String t = r.twice("CType"), s = r.twice("CStr");
		Circle c = get(t.equals("邀请入圈") ? s : r.get("Number"));
		if (me == null) return "对不起，请先登录！";
		if (c == null) return "对不起，圈子不存在！";
		int role = c.role(me), fee = Integer.parseInt(c.fee);
		Accounts.User u = site.accounts.byName(s);
		switch (t) {
			case "加入圈子":
				if (role != 0) return role < 0 ? "您申请加入该圈子还在审核中！" : "您已经是圈子的成员了！";
				if (me.coins < fee) return "对不起，加入需要" + fee + "金钱，您只有" + me.coins + "金钱！";
				me.coins -= fee;
				List<Accounts.User> heads = new ArrayList<>();
				for (Accounts.User a : c.roles.keySet()) if (c.role(a) >= 2) heads.add(a);
				for (Accounts.User a : heads) a.coins += fee / heads.size();
				c.owner().coins += fee % heads.size();
				c.roles.put(me, c.audit ? -1 : 1);
				if (!c.audit) return "恭喜您，加入圈子成功！";
				for (Accounts.User a : heads) site.feed.add(a, "加入圈子", me, null, c.number, 0, me.name + "申请加入圈子" + c.name);
				return "已经提交申请，请等待圈主审核！";
			case "退出圈子":
				if (role == 3) return "圈主不能退出圈子，请先转让圈子！";
				c.roles.remove(me);
				return "您已经退出圈子了！";
			case "设置提醒":
				if (role <= 0) return "您还不是圈子的成员！";
				if (s.equals("1")) c.muted.add(me);
				else c.muted.remove(me);
				return s.equals("1") ? "已关闭圈子提醒！" : "已打开圈子提醒！";
			case "邀请入圈":
				u = site.accounts.byUid(r.get("GetUserID"));
				if (role <= 0) return "您还不是圈子的成员！";
				if (u == null) return "对不起，没有这个会员！";
				if (c.role(u) != 0) return "TA已经在圈子里了！";
				c.roles.put(u, 1);
				site.feed.add(u, "圈子会员", me, null, c.number, 0, me.name + "邀请您加入了圈子" + c.name);
				return "邀请成功，TA已经加入圈子" + c.name + "了！";
		}
		if (role < 2) return "对不起，您没有权限！";
		if (MODERATE.contains(t)) return moderate(c, me, t, s);
		if (role < 3) return "对不起，只有圈主才能设置！";
		switch (t) {
			case "金钱设置":
				if (!s.matches("\\d{1,6}")) return "对不起，只能为数字！";
				c.fee = "" + Integer.parseInt(s);
				return "加入圈子需要" + c.fee + "金钱了！";
			case "设置审核":
				c.audit = s.equals("1");
				return c.audit ? "加入圈子需要审核了！" : "加入圈子不用审核了！";
			case "修改圈名":
				if (Posts.text(s).trim().isEmpty()) return "对不起，圈子的名称不能为空！";
				c.name = Posts.text(s).trim();
				return "圈名已改为" + c.name + "！";
			case "金钱分配":
				if (c.role(u) != 1) return "对不起，" + s + "还不是圈子的成员！";
				c.roles.put(u, 2);
				return "已设置" + s + "为管理员！";
			case "转让圈子":
				if (c.role(u) <= 0 || u == me) return "对不起，" + s + "还不是圈子的成员！";
				c.roles.put(u, 3);
				c.roles.put(me, 2);
				return "圈子已经转让给" + s + "了！";
		}
		return "对不起，没有这项操作！";
	}

	/** The administrators' changes: the notice, a member (踢人, 审核, 管理: CStr uid) or a post (CStr its number). */
	Object moderate(Circle c, Accounts.User me, String t, String s) {
		if (t.equals("修改公告")) {
			c.notice = Posts.text(s).trim();
			return "公告已经修改了！";
		}
		Accounts.User u = site.accounts.byUid(s);
		Posts.Post p = site.posts.get(s);
		if (t.equals("踢人") || t.equals("审核") || t.equals("管理")) {
			if (c.role(u) == 0) return "对不起，TA不在圈子里！";
			if (t.equals("审核")) {
				if (c.role(u) != -1) return "TA已经是圈子的成员了！";
				c.roles.put(u, 1);
				return "已通过" + u.name + "的申请！";
			}
			if (t.equals("管理")) {
				if (c.role(me) < 3 || c.role(u) != 1) return "对不起，您没有权限！";
				c.roles.put(u, 2);
				return "已设置" + u.name + "为管理员！";
			}
		} else if (p == null || !p.qzid.equals("" + c.number)) return "对不起，记录可能被删除了！";
		if (t.equals("踢人") || t.equals("踢出")) {
			u = t.equals("踢人") ? u : p.by;
			if (c.role(u) >= c.role(me)) return "对不起，您不能踢出TA！";
			c.roles.remove(u);
			return "已把" + u.name + "踢出圈子！";
		}
		if (t.equals("置顶") || t.equals("下降")) c.place.put(p.id, t.equals("置顶") ? 1 : -1);
		else if (t.equals("删除")) p.qzid = "";
		else if (t.equals("精华")) c.digest.add(p.id);
		else if (t.equals("动态"))
			for (Accounts.User a : c.roles.keySet()) if (c.role(a) > 0 && a != me) site.feed.add(a, "圈子消息", p.by, p, c.number, p.id, c.name + "：" + p.text);
		return "操作成功：" + t;
	}
}
