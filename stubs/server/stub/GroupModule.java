package stub;

import stub.StubServer.Reply;
import stub.StubServer.Req;

/** Part 6: filled in with that part's requests. */
class GroupModule implements StubServer.Module {
	private final State state;

	GroupModule(State state) {
		this.state = state;
	}

	public Reply handle(Req req) throws Exception {
		return null;
	}
}
