/*
 * Applies each incoming FlowState to a fixed FlowController through the static
 * FlowController.applyState, then passes the same state on; a value that is not a FlowState throws
 * ClassCastException.
 */
package app.ui.flow;

import k.b.h0.i_2;

public final class StateApplier implements i_2 {

    public final FlowController owner;

    public StateApplier(FlowController owner) {
        this.owner = owner;
    }

    @Override // k.b.h0.i_2
    public final Object apply(Object obj) throws Exception {
        FlowController controller = this.owner;
        FlowState flowState = (FlowState) obj;
        FlowController.applyState(controller, flowState);
        return flowState;
    }
}
