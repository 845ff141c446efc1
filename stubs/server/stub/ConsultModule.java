package stub;

import stub.StubServer.Reply;
import stub.StubServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in server, part 4: online and phone doctors (seed doctors.tsv, doctor_reviews.tsv), phone services bought
 * with health coins or by SMS, message consultations (State.topics) and doctors' answers, and the
 * health-coin accounts. SMS billing is never confirmed by a carrier, so nothing bought by SMS is
 * paid; a balance changes only by spending or by a test's own call to credit().
 */
public class ConsultModule implements StubServer.Module {
	/** The SMS short number that the billing replies name. */
	static final String SMS_NUMBER = "1066916501";
	private static ConsultModule running;

	private final State state;
	private final List<Doctor> doctors = new ArrayList<Doctor>();
	/** Health-coin accounts by user id, once opened. */
	private final Map<String, Wallet> wallets = new LinkedHashMap<String, Wallet>();
	/** Bought phone services: user id -> doctor id -> service. */
	private final Map<String, Map<String, Service>> services = new LinkedHashMap<String, Map<String, Service>>();
	private int uploads, pids;

	private static class Doctor {
		String kind, id, name, dept, title, price, status, goodrate, intro, goodat, pic;
		int level;
		final List<String[]> reviews = new ArrayList<String[]>();
	}

	private static class Wallet {
		String pass;
		int balance;
		/** dt, amount, bal, vip */
		final List<Object[]> records = new ArrayList<Object[]>();
	}

	private static class Service {
		String dtm, tel = "";
		int uses;
	}

	ConsultModule(State state) {
		this.state = state;
		for (String[] r : StubServer.seed("doctors")) {
			Doctor d = new Doctor();
			d.kind = r[0];
			d.id = r[1];
			d.name = r[2];
			d.dept = r[3];
			d.title = r[4];
			d.level = Integer.parseInt(r[5]);
			d.price = r[6];
			d.status = r[7];
			d.goodrate = r[8];
			d.intro = r[9];
			d.goodat = r[10];
			d.pic = "http://www.qa-site.example/pic/doctor/" + d.id + ".png";
			state.images.put(d.pic, StubServer.png(48, 48, 0x3060A0 + Integer.parseInt(d.id) % 16 * 0x0C0800));
			doctors.add(d);
		}
		for (String[] r : StubServer.seed("doctor_reviews"))
			doctor(r[0]).reviews.add(r);
		running = this;
	}

	/** A test's own call: adds coins to an opened health-coin account, as a paid purchase would. */
	public static void credit(String userId, int coins) {
		synchronized (running) {
			Wallet w = running.wallets.get(userId);
			w.balance += coins;
			w.records.add(new Object[] { State.now(), coins, w.balance, w.balance });
		}
	}

	/** 1 when the user's health-coin account is opened, else 0 (the personal centre's moneystatus). */
	static int moneyStatus(String userId) {
		synchronized (running) {
			return running.wallets.containsKey(userId) ? 1 : 0;
		}
	}

	public Reply handle(Req req) throws Exception {
		if (req.host.equals("doc.qa-site.example") && req.is("mod", "mobile")) {
			if (req.is("action", "recommend"))
				return recommend("ol");
			if (req.is("action", "online"))
				return search("ol", req);
		}
		if (!req.host.equals("www.qa-site.example") || !req.path.equals("/api/mobile/"))
			return null;
		synchronized (this) {
			if (req.is("mod", "tel"))
				return tel(req);
			if (req.is("mod", "money"))
				return money(req);
		}
		if (req.is("mod", "upload"))
			return upload(req);
		synchronized (state) {
			if (req.is("mod", "asksave"))
				return ask(req);
			if (req.is("mod", "noans") && req.is("a", "list")) {
				List<State.Topic> open = new ArrayList<State.Topic>();
				for (State.Topic t : state.topics)
					if (t.answers.isEmpty())
						open.add(0, t);
				List<Object> list = new ArrayList<Object>();
				for (State.Topic t : req.page(open))
					list.add(StubServer.map("tid", t.tid, "title", t.title));
				return Reply.ok("count", String.valueOf(open.size()), "list", list);
			}
			if (req.is("mod", "noans") && req.is("a", "view")) {
				State.Topic t = topic(req.p("tid"));
				if (t == null)
					return Reply.fail("问题不存在");
				return Reply.ok("content", t.content, "dtm", t.dtm, "pic", t.pic);
			}
			if (req.is("mod", "anssave"))
				return answer(req);
		}
		return null;
	}

	private Reply tel(Req req) {
		String user = req.p("userid");
		Doctor d = doctor(req.p("docid"));
		if (req.is("a", "recommend"))
			return recommend("tel");
		if (req.is("a", "search"))
			return search("tel", req);
		if (req.is("a", "mydoc")) {
			List<Object> list = new ArrayList<Object>();
			List<Map.Entry<String, Service>> bought = new ArrayList<Map.Entry<String, Service>>(bought(user).entrySet());
			for (Map.Entry<String, Service> e : req.page(bought)) {
				Doctor b = doctor(e.getKey());
				list.add(StubServer.map("docid", b.id, "docname", b.name, "pic", b.pic, "buyinfo",
						"购买时间：" + e.getValue().dtm, "useinfo", "已使用" + e.getValue().uses + "次"));
			}
			return Reply.ok("list", list);
		}
		if (d == null)
			return Reply.fail("医生不存在");
		if (req.is("a", "intro")) {
			List<Object> list = new ArrayList<Object>();
			for (String[] r : d.reviews)
				list.add(StubServer.map("username", r[1], "rate", r[2], "comment", r[3], "dtm", r[4]));
			return Reply.ok("intro", d.intro, "price", d.price, "list", list);
		}
		if (state.byId(user) == null)
			return Reply.fail("用户不存在");
		Service s = bought(user).get(d.id);
		if (req.is("a", "thisdoc"))
			return Reply.ok("status", s != null ? 0 : wallets.containsKey(user) ? 1 : 2);
		if (req.is("a", "buy_sno_by_jkb")) {
			Wallet w = wallets.get(user);
			if (w == null)
				return Reply.fail("您尚未开通健康币帐户");
			int price = Integer.parseInt(d.price);
			if (w.balance < price)
				return Reply.fail("健康币余额不足，请先购买健康币");
			w.balance -= price;
			w.records.add(new Object[] { State.now(), -price, w.balance, w.balance });
			s = new Service();
			s.dtm = State.now();
			bought(user).put(d.id, s);
			return Reply.ok();
		}
		if (req.is("a", "buy") && !req.fields.containsKey("tel"))
			return Reply.ok("sno", SMS_NUMBER, "msg", "DH" + d.id + "#" + user);
		if (req.is("a", "buy")) {
			if (s == null)
				return Reply.fail("您尚未购买此医生的电话服务");
			s.uses++;
			s.tel = req.p("tel");
			return Reply.ok();
		}
		return null;
	}

	private Reply money(Req req) {
		String user = req.p2("userid");
		if (state.byId(user) == null)
			return Reply.fail("用户不存在");
		Wallet w = wallets.get(user);
		if (req.is("a", "active")) {
			if (w != null)
				return Reply.fail("健康币帐户已开通");
			w = new Wallet();
			w.pass = req.p2("moneypass");
			wallets.put(user, w);
			return Reply.ok();
		}
		if (w == null)
			return Reply.fail("您尚未开通健康币帐户");
		if (req.is("a", "balance"))
			return Reply.ok("vipbalance", String.valueOf(w.balance), "balance", String.valueOf(w.balance));
		if (req.is("a", "list")) {
			String month = String.format("%s-%02d", req.p2("year"), Integer.parseInt(req.p2("month")));
			List<Object[]> inMonth = new ArrayList<Object[]>();
			for (Object[] r : w.records)
				if (((String) r[0]).startsWith(month))
					inMonth.add(r);
			List<Object> list = new ArrayList<Object>();
			for (Object[] r : req.page(inMonth))
				list.add(StubServer.map("dt", r[0], "amount", r[1], "bal", r[2], "vip", r[3]));
			return Reply.ok("count", inMonth.size(), "pagecount", (inMonth.size() + 9) / 10, "list", list);
		}
		if (req.is("a", "buy"))
			return Reply.ok("sno", SMS_NUMBER, "msg", "JKB" + req.p2("amount") + "#" + user);
		return null;
	}

	/** The uploaded picture (multipart part "file1"), kept as a PNG under a new URL. */
	private Reply upload(Req req) throws Exception {
		if (state.byId(req.p("userid")) == null)
			return Reply.fail("用户不存在");
		String body = new String(req.body, StandardCharsets.ISO_8859_1);
		int from = body.indexOf("\r\n\r\n") + 4, to = body.lastIndexOf("\r\n--*****--");
		BufferedImage img = from < 4 || to < from ? null
				: ImageIO.read(new ByteArrayInputStream(req.body, from, to - from));
		if (img == null)
			return Reply.fail("图片格式错误");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		String url;
		synchronized (state) {
			url = "http://www.qa-site.example/upload/" + ++uploads + ".png";
			state.images.put(url, png.toByteArray());
		}
		return Reply.ok("url", url);
	}

	private Reply ask(Req req) {
		State.Account a = state.byId(req.p("userid"));
		if (a == null)
			return Reply.fail("用户不存在");
		State.Topic t = new State.Topic();
		t.tid = String.valueOf(state.topics.size() + 1);
		t.asker = a.id;
		t.content = req.p2("content");
		t.title = t.content.length() > 20 ? t.content.substring(0, 20) : t.content;
		t.pic = req.p("pic");
		t.dtm = State.now();
		state.topics.add(t);
		return Reply.ok();
	}

	private Reply answer(Req req) {
		State.Account doc = state.byId(req.p("userid"));
		if (doc == null || !doc.type.equals("2"))
			return Reply.fail("只有医生可以回答问题");
		State.Topic t = topic(req.p("tid"));
		if (t == null)
			return Reply.fail("问题不存在");
		State.Answer ans = new State.Answer();
		ans.pid = String.valueOf(++pids);
		ans.tid = t.tid;
		ans.docid = doc.id;
		ans.docname = doc.name;
		ans.docimg = "http://www.qa-site.example/pic/face/" + doc.id + ".png";
		state.images.put(ans.docimg, StubServer.png(48, 48, 0x40A060));
		ans.content = req.p2("content");
		ans.dtm = State.now();
		t.answers.add(ans);
		state.message(t.asker, doc, 2, t.title, ans.content).tid = t.tid;
		return Reply.ok();
	}

	private Reply recommend(String kind) {
		List<Doctor> best = new ArrayList<Doctor>();
		for (Doctor d : doctors)
			if (d.kind.equals(kind))
				best.add(d);
		best.sort((x, y) -> y.level - x.level);
		List<Object> list = new ArrayList<Object>();
		for (Doctor d : best.subList(0, 3))
			list.add(StubServer.map("docid", d.id, "docname", d.name, "pic", d.pic, "title", d.title, "status", d.status));
		return Reply.ok("list", list);
	}

	/** Doctors of that kind whose name and title contain the typed text, in the department (0: any). */
	private Reply search(String kind, Req req) {
		String name = req.p2("docname"), title = req.p2("title"), dept = req.p("deptid");
		List<Doctor> found = new ArrayList<Doctor>();
		for (Doctor d : doctors)
			if (d.kind.equals(kind) && d.name.contains(name) && d.title.contains(title)
					&& (dept.equals("0") || dept.equals(d.dept)))
				found.add(d);
		List<Object> list = new ArrayList<Object>();
		for (Doctor d : req.page(found))
			list.add(StubServer.map("docid", d.id, "docname", d.name, "pic", d.pic, "title", d.title, "status",
					d.status, "goodrate", d.goodrate));
		return Reply.ok("count", found.size(), "list", list);
	}

	private Doctor doctor(String id) {
		for (Doctor d : doctors)
			if (d.id.equals(id))
				return d;
		return null;
	}

	private State.Topic topic(String tid) {
		for (State.Topic t : state.topics)
			if (t.tid.equals(tid))
				return t;
		return null;
	}

	private Map<String, Service> bought(String user) {
		Map<String, Service> m = services.get(user);
		if (m == null)
			services.put(user, m = new LinkedHashMap<String, Service>());
		return m;
	}
}
