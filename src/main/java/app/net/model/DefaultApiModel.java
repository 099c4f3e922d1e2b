/*
 * A ValueHolder fixed to Object values, adding nothing of its own.
 */
package app.net.model;

import app.api.ValueHolder;

public class DefaultApiModel extends ValueHolder<Object> {

}
