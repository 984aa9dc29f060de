package datastructures;

import java.io.Serializable;

/**
 * Link of a doubly linked chain; previousNode and nextNode point to the neighbouring nodes, null
 * at either end.
 */
public class Node implements Serializable {

    private Object element;
    private Node previousNode;
    private Node nextNode;

    public Node(Object element, Node previousNode, Node nextNode) {
        this.element = element;
        this.previousNode = previousNode;
        this.nextNode = nextNode;
    }

    public void setPreviousNode(Node previousNode) {
        this.previousNode = previousNode;
    }

    public Node getPreviousNode() {
        return previousNode;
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
