package datastructures;

import datatypes.List;

/**
 * Ordered list of match positions backed by the cursor list, so index order is insertion order.
 */
public class MatchList {
    private List list = new DoublyLinkedList();

    /**
     * Inserts a match to the end of the list
     * 
     * @param position the position of the match to insert
     */
    public void insert(MatchPosition position) {
        int size = list.size();
        list.insert(size, position);
    }

    /**
     * Deletes a match in a specified index, returns the match
     * 
     * @param i the index to delete
     * @return match
     */
    public MatchPosition delete(int i) {
        return (MatchPosition) list.delete(i);
    }

    /**
     * 
     * @param position the position of match to delete
     * @return match
     */
    public MatchPosition delete(MatchPosition position) {
        // When position is absent, indexOf gives -1, which delete turns into null without changing
        // the list.
        int i = list.indexOf(position);
        return (MatchPosition) list.delete(i);
    }

    /**
     * 
     * @param i index
     * @return match
     */
    public MatchPosition get(int i) {
        return (MatchPosition) list.get(i);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return (size() == 0);
    }
}
