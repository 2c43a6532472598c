package name.evtara.stickyheader;

/**
 * RecyclerView 具有字母索引的 KV数据源
 *
 */
public interface IndexProvider {

  /**
   * 获取一个条目的索引
   *
   * @return 索引对应的Key
   */
  String getIndexTitle(int position);
}
