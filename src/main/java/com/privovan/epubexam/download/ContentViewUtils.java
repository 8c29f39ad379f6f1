package com.privovan.epubexam.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentViewUtils {

  /**
   * This function adds the font styles into the HTML content that we are going to display in WebView.
   * @param html HTML content as string.
   * @param fontsLoadedExternally When true, no further processing is done on the HTML content.
   * @return Modifed HTML content with styles.
   */
  public static String injectFontStyles(String html, boolean fontsLoadedExternally){
    String result = html;

    if (!fontsLoadedExternally) {
      // Case-insensitive search for the closing head tag.
      int index = result.toLowerCase().indexOf("</head>");
      // Without a closing head tag, or with one at position 0, the HTML is returned unchanged.
      if (index > 0) {
        StringBuilder sb = new StringBuilder(result);
        sb.insert(index,
            "<style> @font-face {font-family: 'eternofont'; src: url('file:///android_asset/fonts/ralnofen-regular.otf'); font-weight: "
                + "normal; font-style: normal;}@font-face {font-family: 'eternofontBold'; "
                + "src: url('file:///android_asset/fonts/ralnofen-bold.otf'); font-weight: "
                + "bold; font-style: normal;}body {font-family: 'eternofont';}b {font-family: 'eternofontBold'; font-style:bold;}</style>");
        result = sb.toString();
      }
    }

    return result;
  }

    /**
     * Inserts the given string before the closing head tag of the html string.
     *
     * @param htmlStr        The string which is to be inserted in the html String
     */
    public static String insertIntoHead(String htmlString, String htmlStr) {
        String textNoCase = htmlString.toLowerCase();
        // Allows spaces inside the tag, such as "</ head >"; only the first match is used, and a
        // match at position 0 is accepted.
        Pattern endHead = Pattern.compile("<\\/ *head *>");
        Matcher m = endHead.matcher(textNoCase);
        String result = htmlString;
        if (m.find()) {
            StringBuilder sb = new StringBuilder(htmlString);
            sb.insert(m.start(), htmlStr);
            result = sb.toString();
        }

        return result;
    }

    /**
     * Adds an onclick handler calling imgClick to every img tag of the html string.
     *
     * @param htmlString     The html string to be modified
     * @return String with the click handler added to its img tags
     */
    public static String addImageClickHandler(String htmlString) {
        // $0 puts back the matched "<img" or "< img"; matching is case-sensitive, so "<IMG" is
        // untouched. The page must define imgClick.
        return htmlString.replaceAll("(< *img)", "$0 onclick=\"imgClick(event, this.src)\" ");
    }

  /**
   * This function is to handle change in dynamic height of expandable list view when group view is expanded and collapsed
   */
  public static void setExpandableListHeight(ExpandableListView listView, int groupPosition, boolean collapsedState) {
    ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
    int totalHeight = 0;
    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
    for (int i = 0; i < listAdapter.getGroupCount(); i++) {
      View groupItem = listAdapter.getGroupView(i, false, null, listView);
      groupItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
      groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

      totalHeight += groupItem.getMeasuredHeight();

      // When collapsing, only group header heights are counted.
      if (collapsedState) {
        continue;
      }

      // Counts groups that will be open after the toggle: expanded groups other than
      // groupPosition, plus groupPosition if it is currently collapsed. Only child 0 is measured.
      if (((listView.isGroupExpanded(i)) && (i != groupPosition)) || (!listView.isGroupExpanded(i) && i == groupPosition)) {
        View listItem = listAdapter.getChildView(i, 0, false, null,
            listView);
        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
        totalHeight += listItem.getMeasuredHeight();
      }
    }

    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // Example: three groups of 50 px, divider 2 px: 150 + 2*2 + 30 = 184.
    int height = totalHeight
        + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1)) + 30;
    // Very small results fall back to a fixed 200 px.
    if (height < 10) {
      height = 200;
    }
    params.height = height;
    listView.setLayoutParams(params);
    listView.requestLayout();
  }

}
