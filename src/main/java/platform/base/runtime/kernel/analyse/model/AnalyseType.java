package platform.base.runtime.kernel.analyse.model;

/** An analytics event kind: its id and its English and Chinese names. */
public interface AnalyseType {
    String getObjectId();

    String getObjectNameEn();

    String getObjectNameZh();
}
