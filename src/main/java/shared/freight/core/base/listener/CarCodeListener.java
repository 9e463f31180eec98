package shared.freight.core.base.listener;

/** Told the licence plate that was typed in or recognised. */
public interface CarCodeListener {

    void onCarCodeInput(String plate);
}
