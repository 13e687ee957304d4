package cn.com.jalrofen.cc.ag;

import java.util.Map;

/**
 * 报文转换处理器返回结果。
 */
public class AGResult {
    /**
     * Holds one result map, an array of result maps, or both. Each stays null until it is set.
     */
    private Map singleResult;
    private Map[] multiResult;

    /**
     * @return the multiResult
     */
    public Map[] getMultiResult() {
        return this.multiResult;
    }

    /**
     * @param multiResult
     *            the multiResult to set
     */
    public void setMultiResult(Map[] multiResult) {
        this.multiResult = multiResult;
    }

    /**
     * @return the singleResult
     */
    public Map getSingleResult() {
        return this.singleResult;
    }

    /**
     * @param singleResult
     *            the singleResult to set
     */
    public void setSingleResult(Map singleResult) {
        this.singleResult = singleResult;
    }
}
