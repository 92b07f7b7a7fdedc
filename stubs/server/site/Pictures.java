package site;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement of the site: the picture feed 美图好文 in six categories (Gettupian), the administrator's
 * review of the pictures members post (Gettupianup, SetMeitu) and the re-posting of a picture into a category
 * (Setmtpost, after the picture's upload upimage.php?mod=meitu, which Posts keeps). The pictures are the chat posts
 * (Posts) that carry one.
 */
public class Pictures {
	/** The categories: the app's gtype and the name Setmtpost sends. */
	public static final String[][] KINDS = {{"xinshi", "南宁新事"}, {"liang", "靓女正妹"}, {"gaoxiao", "搞笑囧图"},
		{"meng", "萌图物语"}, {"chihuo", "吃货一族"}, {"fengche", "风景靓车"}};

	final Site site;
	/** Post id → its category name; 美图 for a picture the administrator took as it is (上传). */
	public final Map<Integer, String> kind = new HashMap<>();
	/** Posts the administrator has dealt with (上传, 取消): off the review list. */
	public final Set<Integer> seen = new HashSet<>();

	Pictures(Site site) {
		this.site = site;
		site.on("/service.php", "Gettupian", r -> list(feed(r.get("Type")), r.get("Page")));
		site.on("/kingser.php", "Gettupianup", r -> list(r.get("Type").equals("up") ? queue() : feed(r.get("Type")), r.get("Page")));
		site.on("/kingser.php", "SetMeitu", this::review);
		site.on("/kingser.php", "Setmtpost", this::post);
	}

	static String name(String gtype) {
		for (String[] k : KINDS) if (k[0].equals(gtype)) return k[1];
		return null;
	}

	List<Posts.Post> sorted(List<Posts.Post> l) {
		l.sort(Comparator.comparingLong((Posts.Post p) -> p.order).thenComparingInt(p -> p.id).reversed());
		return l;
	}

	/** A category's pictures, first placed first; for "" (the front page with the category icons) the first of all. */
	List<Posts.Post> feed(String gtype) {
		List<Posts.Post> l = new ArrayList<>();
		for (Posts.Post p : site.posts.threads())
			if (kind.containsKey(p.id) && (gtype.isEmpty() || kind.get(p.id).equals(name(gtype)))) l.add(p);
		sorted(l);
		return gtype.isEmpty() ? l.subList(0, Math.min(1, l.size())) : l;
	}

	/** The members' posts with a picture that the administrator has not dealt with yet. */
	List<Posts.Post> queue() {
		List<Posts.Post> l = new ArrayList<>();
		for (Posts.Post p : site.posts.threads()) if (!p.pic.isEmpty() && !seen.contains(p.id) && !kind.containsKey(p.id)) l.add(p);
		return sorted(l);
	}

	Object list(List<Posts.Post> l, String page) {
		StringBuilder b = new StringBuilder();
		for (Posts.Post p : Posts.page(l, page))
			b.append(Records.li("", Posts.date(p.time), Posts.name(p.by), Posts.id(p.by), String.join("", p.marks), "", "", "", p.pic, "",
				p.text, p.id, p.replies.size(), kind.getOrDefault(p.id, p.didian), "OK"));
		return b.toString();
	}

	/** SetMeitu: 上传 takes the picture into the feed as it is, 取消 drops it from the review, 提醒 tells its author. */
	Object review(Req r) {
		Accounts.User me = r.member();
		Posts.Post p = site.posts.get(r.get("Number"));
		String dc = r.twice("DingCai");
		if (me == null) return "对不起，请先登陆！";
		if (!me.admin) return "对不起，您没有权限！";
		if (p == null) return "对不起，记录可能被删除了！";
		if (dc.equals("提醒")) {
			site.feed.add(p.by, "King消息", me, p, p.id, 0, "管理员看中了您的图片，正在审核，请留意美图好文哦！");
			return "已提醒" + Posts.name(p.by) + "！";
		}
		seen.add(p.id);
		if (dc.equals("上传")) kind.put(p.id, "美图");
		return dc.equals("上传") ? "已上传到美图好文！" : "已取消！";
	}

	/** Setmtpost: a new post of the member in the category FID with the picture Pic (an upload's name). */
	Object post(Req r) {
		Accounts.User me = r.member();
		String fid = r.twice("FID");
		if (me == null) return "对不起，请先登陆！";
		if (!me.admin) return "对不起，您没有权限！";
		boolean known = false;
		for (String[] k : KINDS) known |= k[1].equals(fid);
		if (!known) return "对不起，没有这个分类！";
		Posts.Post p = new Posts.Post();
		p.id = site.posts.next++;
		p.by = me;
		p.text = Posts.text(r.twice("Neirong"));
		p.pic = r.twice("Pic");
		p.time = p.order = System.currentTimeMillis();
		site.posts.posts.add(p);
		site.posts.byId.put(p.id, p);
		kind.put(p.id, fid);
		return "已发布到" + fid + "！";
	}
}
