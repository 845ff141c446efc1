package stub;

import stub.StubServer.Reply;
import stub.StubServer.Req;

/** Part 3: filled in with that part's requests. */
class HomeModule implements StubServer.Module {
	private final State state;

	HomeModule(State state) {
		this.state = state;
	}

	public Reply handle(Req req) throws Exception {
		return null;
	}
}
