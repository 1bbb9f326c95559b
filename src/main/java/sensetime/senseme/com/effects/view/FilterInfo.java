/*
 * A class with no fields or methods; its instances carry no data.
 */
package sensetime.senseme.com.effects.view;

public class FilterInfo {
}
