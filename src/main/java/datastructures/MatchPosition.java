package datastructures;

/**
 * One match of a search: its start and end offsets in the document and the matched text.
 */
public class MatchPosition {
    /**
     * The end is exclusive, so the match length is end minus start; "cat" found at 4 gives start 4
     * and end 7.
     */
    private int startOffset;
    private int endOffset;
    /**
     * Setting an offset leaves this text unchanged, so a caller that moves a match must keep
     * offsets and text consistent itself.
     */
    private String text;

    /**
     * Creates a match
     * 
     * @param startOffset the offset where the match starts
     * @param endOffset the offset just past the match
     * @param text the matched text
     */
    public MatchPosition(int startOffset, int endOffset, String text) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.text = text;
    }

    /**
     * @return the offset where the match starts
     */
    public int getStartOffset() {
        return startOffset;
    }

    /**
     * @param startOffset the offset where the match starts
     */
    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * @return the offset just past the match
     */
    public int getEndOffset() {
        return endOffset;
    }

    /**
     * @param endOffset the offset just past the match
     */
    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * @return the matched text
     */
    public String getText() {
        return text;
    }
}
