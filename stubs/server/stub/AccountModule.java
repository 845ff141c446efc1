package stub;

import stub.StubServer.Reply;
import stub.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Department lists, accounts (register, log in, guest, log out, XML session), unread counts, pictures. */
class AccountModule implements StubServer.Module {
	private final State state;

	AccountModule(State state) {
		this.state = state;
	}

	public Reply handle(Req req) throws Exception {
		if (req.method.equals("GET") && state.images.containsKey("http://" + req.host + req.path))
			return Reply.png(state.images.get("http://" + req.host + req.path));
		if ("8002001".equals(req.reqId)) {
			State.Account a = state.byName(StubServer.text(StubServer.child(req.xml, "user"), "tsname"));
			if (a == null)
				return Reply.xmlFail("用户不存在");
			return Reply.xml(state.newSid(a), StubServer.tag("accessPoint", "stand-in"));
		}
		if ("8002002".equals(req.reqId)) {
			State.Account a = state.bySid(req.sid);
			if (a != null)
				a.sid = "";
			return Reply.xml("", "");
		}
		if (req.is("mod", "mobile") && req.is("action", "dept"))
			return departments("ol");
		if (req.is("mod", "tel") && req.is("a", "class"))
			return departments("tel");
		if (req.is("mod", "reg")) {
			String name = req.p2("username");
			synchronized (state) {
				if (state.byName(name) != null)
					return Reply.fail("用户名已存在");
				return Reply.ok("userid", state.add(name, req.p2("userpass"), "1").id);
			}
		}
		if (req.is("mod", "logincheck")) {
			State.Account a = state.byName(req.p2("username"));
			if (a == null || !a.pass.equals(req.p2("userpass")))
				return Reply.fail("用户名或密码错误");
			return Reply.ok("userid", a.id, "usertype", a.type);
		}
		if (req.is("mod", "guest")) {
			State.Account a = state.add("", "", "0");
			a.name = "游客_" + a.id;
			return Reply.ok("guestid", a.id);
		}
		if (req.is("mod", "logout"))
			return Reply.ok();
		if (req.is("mod", "message") && req.is("a", "msg_count")) {
			int[] counts = new int[4];
			synchronized (state) {
				for (State.Message m : state.messages)
					if (m.to.equals(req.p("userid")) && !m.read && m.type >= 2 && m.type <= 5)
						counts[m.type - 2]++;
			}
			return Reply.ok("detail", List.of(counts[0], counts[1], counts[2], counts[3]));
		}
		return null;
	}

	private Reply departments(String kind) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String[] row : StubServer.seed("departments"))
			if (row[0].equals(kind))
				list.add(StubServer.map("classid", Integer.valueOf(row[1]), "name", row[2]));
		return Reply.ok("list", list);
	}
}
