package shared.freight.core.base.model;

/**
 * Extra data a PayPwdDialog may hand over with the entered password. No caller reads any, so it
 * has no fields, and the dialog passes null.
 */
public class PayPwdInfo {
}
