/*
 * A test that accepts or rejects a single item.
 */
package unnamed;

public interface ItemPredicate
{
    boolean accept(Object item);
}
