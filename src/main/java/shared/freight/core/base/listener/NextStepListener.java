package shared.freight.core.base.listener;

import shared.freight.core.base.model.DataMap;

/** Told by a page of a multi-step form that its step is done, with the data filled in so far. */
public interface NextStepListener {

    void onNextStep(DataMap<String, Object> data, int step);
}
