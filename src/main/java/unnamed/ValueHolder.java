/*
 * Wraps one boolean given to the constructor and read through getValue.
 */
package unnamed;

public class ValueHolder {

	boolean value;

	public ValueHolder(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

}
