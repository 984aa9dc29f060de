package datastructures;

import java.io.Serializable;

/**
 * Link of a doubly linked chain; lastNode points to the previous node and nextNode to the
 * following one, null at either end.
 */
public class Node implements Serializable {

    private Object element;
    private Node lastNode;
    private Node nextNode;

    public Node(Object element, Node lastNode, Node nextNode) {
        this.element = element;
        this.lastNode = lastNode;
        this.nextNode = nextNode;
    }

    public void setLastNode(Node lastNode) {
        this.lastNode = lastNode;
    }

    public Node getLastNode() {
        return lastNode;
    }

    public void setNextNode(Node nextNode) {
        this.nextNode = nextNode;
    }

    public Node getNextNode() {
        return nextNode;
    }

    public void setElement(Object element) {
        this.element = element;
    }

    public Object getElement() {
        return element;
    }
}
