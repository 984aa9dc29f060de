/*
 * Index-based list of Objects that DoublyLinkedList implements and MatchList uses for storage.
 */
package datatypes;

public interface List {
    void insert(int i, Object o);

    Object delete(int i);

    Object get(int i);

    int indexOf(Object o);

    int size();
}
