package stub;

import stub.StubServer.Reply;
import stub.StubServer.Req;

/** Part 5: filled in with that part's requests. */
class CenterModule implements StubServer.Module {
	private final State state;

	CenterModule(State state) {
		this.state = state;
	}

	public Reply handle(Req req) throws Exception {
		return null;
	}
}
