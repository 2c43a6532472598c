/*
 * Draws alphabetical section headers over a RecyclerView. Each item's section is the upper-cased
 * first character of the title an IndexProvider gives for its adapter position. getItemOffsets
 * leaves headerHeight of space above the first item of each section. onDrawOver paints the header
 * bar and title into that space, keeping the current section's header pinned at the top while the
 * next section pushes it up. Items with a null or empty title belong to no section and get neither
 * space nor header.
 */
package name.evtara.stickyheader;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

  private Paint backgroundPaint;
  private TextPaint textPaint;
  /**
   * Measured once in the constructor at textSize and used to centre the title vertically in the
   * header.
   */
  private Paint.FontMetrics fontMetrics;

  private IndexProvider indexProvider;

  private int headerHeight = dpToPx(24);
  private int textSize = dpToPx(16);
  private @ColorInt int backgroundColor = Color.parseColor("");
  private int textPaddingLeft = dpToPx(16);

  public StickyHeaderDecoration(IndexProvider indexProvider) {
    this.indexProvider = indexProvider;

    backgroundPaint = new Paint();
    backgroundPaint.setColor(backgroundColor);

    fontMetrics = new Paint.FontMetrics();
    textPaint = new TextPaint();
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(textSize);
    textPaint.setColor(Color.WHITE);
    textPaint.getFontMetrics(fontMetrics);
    textPaint.setTextAlign(Paint.Align.LEFT);
  }

  /**
   * Converts with the system display metrics rather than a view's context; for example 24 dp
   * becomes 72 px at density 3.
   */
  private static int dpToPx(float dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
  }

  /**
   * 获取一个条目的第一个字符的 ASCII码
   *
   * @return 某个 indexTitle 的首个字符，ASCII码
   */
  private long getSectionChar(String indexTitle) {
    // -1 is the no-section marker that callers test with < 0 or >= 0. Upper-casing puts "a" and
    // "A" titles in the same section.
    if (indexTitle != null && indexTitle.length() > 0) {
      return Character.toUpperCase(indexTitle.charAt(0));
    }
    return -1;
  }

  /** 是否是该分组中首次出现的条目 */
  private boolean isFirstInSection(int position) {

    // Example: titles "apple", "Avocado", "banana" give A, A, B, so positions 0 and 2 start a
    // section and position 1 does not.
    return position == 0
        || getSectionChar(indexProvider.getIndexTitle(position - 1))
        != getSectionChar(indexProvider.getIndexTitle(position));// 上一个条目的第一个字母 是否跟 当前条目的第一个字母相同

  }

  public void setTextColor(@ColorInt int textColor) {
    textPaint.setColor(textColor);
  }

  public void setBackgroundColor(@ColorInt int backgroundColor) {
    this.backgroundColor = backgroundColor;
    backgroundPaint.setColor(this.backgroundColor);
  }

  /**
   * Takes dp, like the defaults above, and converts it here.
   */
  public void setHeaderHeight(int height) {
    this.headerHeight = dpToPx(height);
  }

  /** 为头部留出位置 */
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int position = parent.getChildAdapterPosition(view);// 该条目的位置
    long sectionChar = getSectionChar(indexProvider.getIndexTitle(position));// 需要显示的字母
    // A title with no first character leaves the offsets from the base class untouched.
    if (sectionChar >= 0) {
      if (position == 0 || isFirstInSection(position)) {// 首个字母
        outRect.top = headerHeight;// 顶部留出 头部 的位置
      } else {
        outRect.top = 0;
      }
    }
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(canvas, parent, state);

    int itemCount = state.getItemCount();
    int childCount = parent.getChildCount();

    int paddingLeft = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    // Starts at -1 so the first titled child always gets a header, and falls back to -1 after an
    // untitled child so the next titled child draws one.
    long lastSection = -1;
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);// 获取可见的某个Item

      int itemViewPosition = parent.getChildAdapterPosition(child);// 获取当前Item的位置
      // Children being removed or not yet bound can report a negative position and are skipped.
      if (itemViewPosition < 0) {
        continue;
      }

      String indexTitle = indexProvider.getIndexTitle(itemViewPosition);
      long sectionChar = getSectionChar(indexTitle);
      if (sectionChar < 0) {
        lastSection = sectionChar;
        continue;
      }

      // Only the first visible child of each section draws a header, which keeps the topmost one
      // pinned even after its own first item has scrolled away.
      if (sectionChar != lastSection) {// 现在Item的首字母 != 最后一个Head的首字母
        if (TextUtils.isEmpty(indexTitle)) {
          continue;
        }

        indexTitle = indexTitle.toUpperCase();

        int viewBottom = child.getBottom();// 当前可见条目的底部
        // The header's bottom edge sits at the child's top, but never higher than headerHeight, so
        // the top header stays fully on screen.
        float headerY = Math.max(headerHeight, child.getTop());//当前可见条目的 顶部，如果顶部没有被 顶掉
        if (itemViewPosition + 1 < itemCount) {// 还可以前进一步
          long nextSection = getSectionChar(indexProvider.getIndexTitle(itemViewPosition + 1));// 下一个Item的 首字母
          // Push-up example with headerHeight 72 px: a child with top -50 and bottom 40 whose next
          // item starts a new section gives headerY = max(72, -50) = 72, then 40 because 40 < 72.
          // The bar then spans -32 to 40 and slides off as the next header arrives.
          if (nextSection != sectionChar && viewBottom < headerY) {// 将要切换到下一个字母
            headerY = viewBottom;// 当前的布局头 呈 挤出的 position
          }
        }

        canvas.drawRect(paddingLeft, headerY - headerHeight, right, headerY, backgroundPaint);// 绘制一个字母背景


        // ascent is negative, so this centres the text: with headerHeight 72, ascent -40 and
        // descent 10 the result is 21. The baseline lands at headerY - 21 and the text's middle at
        // headerY - 36, the middle of the bar.
        int descent = (int) ((headerHeight + (fontMetrics.ascent + fontMetrics.descent)) / 2);// 居中文本

        canvas.drawText(indexTitle, paddingLeft + textPaddingLeft, headerY - descent, textPaint);// 绘制文本

      }
      lastSection = sectionChar;
    }
  }


}
