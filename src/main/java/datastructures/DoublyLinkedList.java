package datastructures;

import datatypes.List;

import java.io.Serializable;

/**
 * Keeps a cursor (node, index) on the last visited node so nearby accesses walk few links; index
 * is -1 and node null only while the list is empty.
 */
public class DoublyLinkedList implements List, Serializable {
    private Node node = null; // Currently at this node
    private int index = -1;
    private int size = 0;

    /**
     * Walks the cursor one link at a time; index may reach size, one past the last node, while
     * node stays on the last node, which insert uses to detect appending.
     */
    private void moveToNode(int i) { // Moves to node i
        while (index < i) {
            index++;
            if (index < size) {
                node = node.getNextNode();
            }
        }
        while (index > i) {
            index--;
            // Guards the walk back from index size, where node is already the last node and must
            // not step back an extra time.
            if (node.getPreviousNode() != null) {
                node = node.getPreviousNode();
            }
        }
    }

    @Override
    public void insert(int i, Object o) { // Inserts object to position i
        int size = this.size();
        if (i > size) {
            // If position that is being inserted to is greater than the list’s size, it
            // should be added to
            // the end of the list.
            i = size;
        }
        if (i < 0) {
            // If position that is being inserted to is less than zero, it should be added
            // to the start of the list
            i = 0;
        }
        if (size == 0) {
            // If the list’s size is 0, the node should be added as the first node in the
            // list.
            node = new Node(o, null, null);
            index++;
        } else {
            moveToNode(i);
            // After moveToNode, index equals size only when appending, so node is the current last
            // node.
            if (index == size) {
                // Adding to the list’s end
                Node node = new Node(o, this.node, null);
                this.node.setNextNode(node);
                this.node = this.node.getNextNode();
            } else if (index == 0) {
                // Adding to the list’s start
                Node node = new Node(o, null, this.node);
                this.node.setPreviousNode(node);
                this.node = this.node.getPreviousNode();
            } else {
                // Adding to the middle of the list.
                Node node = new Node(o, this.node.getPreviousNode(), this.node);
                this.node.getPreviousNode().setNextNode(node);
                this.node.setPreviousNode(node);
                this.node = this.node.getPreviousNode();
            }
        }
        // Cursor ends on the new node and index still equals i, so they stay in step.
        this.size++;
    }

    @Override
    public Object get(int i) { // Returns the element at position i.
        if (i < size() && i >= 0) {
            moveToNode(i);
            return node.getElement();
        } else {
            return null;
        }
    }

    @Override
    public Object delete(int i) { // Deletes element at position i. It returns the element being deleted.
        int size = this.size();
        if (i < size && i >= 0) {
            moveToNode(i);
            Object element = node.getElement();
            if (index == 0) {
                // Deleting the list’s start.
                if (this.size() == 1) {
                    this.node = null;
                } else {
                    // The cursor moves to the new first node and index stays 0.
                    node.getNextNode().setPreviousNode(null);
                    this.node = node.getNextNode();
                }
            } else if (index == size - 1) {
                // Deleting the list’s end.
                node.getPreviousNode().setNextNode(null);
                this.node = node.getPreviousNode();
                // The cursor moves back to the new last node, so index must follow it.
                index--;
            } else {
                // Deleting the middle of the list.
                node.getPreviousNode().setNextNode(node.getNextNode());
                node.getNextNode().setPreviousNode(node.getPreviousNode());
                // The next node shifts into position i, so index stays unchanged.
                this.node = node.getNextNode();
            }
            this.size--;
            return element;
        } else {
            return null;
        }
    }

    @Override
    public int indexOf(Object o) { // Returns the position of the provided element. If the element isn’t in the
        // list, it should return -1
        moveToNode(0);
        // Compares with node's element, so a null element throws here; a null argument just never
        // matches.
        while (index < size()) {
            if (node.getElement().equals(o)) {
                return index;
            }
            index++;
            if (node.getNextNode() != null) {
                node = node.getNextNode();
            }
        }
        // The loop leaves index at size with node on the last node, so the cursor is pulled back
        // in step.
        index = size() - 1; // The cursor stays on the last node
        return -1;
    }

    @Override
    public int size() { // Returns the size of the list.
        return this.size;
    }
}
