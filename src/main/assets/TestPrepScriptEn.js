<script type="text/javascript">
/*
 * Page script of the reader. BookReader reads this asset, fills it with String.format
 * (1: chapter index, 2: content width in dp, 3: page height in dp, 4: quoted book id,
 * 5: script version; 2 and 5 are not used here) and puts it in the head of every chapter.
 * Pages are screen-high slices of the chapter: paginateChapter reports each page's top (dp)
 * and first tag ("N_nb") through BookView.rP and the chapter's end through BookView.pC; the
 * reader then sizes the WebView to one page and scrolls it. The other functions are called by the reader or by the chapter
 * markup (expandImage, expandTable). Literal per-cent signs must be written twice here.
 */
var CHAPTER = "%1$d";
var PAGE_HEIGHT = %3$d;
var BOOK_ID = %4$s;
var TAG = /^[0-9]+_nb$/;

/** Sets the text size (px) and the text and background colours. */
function changeStyle(fontSize, textColor, bgColor) {
    var s = document.body.style;
    s.fontSize = fontSize + "px";
    s.color = textColor;
    s.backgroundColor = bgColor;
}

/** Styles the chapter, then reports its pages (rP) and its end (pC). The flag is unused. */
function paginateChapter(flag, fontSize, textColor, bgColor) {
    changeStyle(fontSize, textColor, bgColor);
    var all = document.querySelectorAll("[name]");
    var page = 0, pageStart = 0, last = "0_nb";
    BookView.rP("0", "0", CHAPTER, last, last, BOOK_ID);
    for (var i = 0; i < all.length; i++) {
        var el = all[i], name = el.getAttribute("name");
        // only tagged leaves that take space on the page
        if (!TAG.test(name) || el.querySelector("[name$='_nb']")) continue;
        var r = el.getBoundingClientRect();
        if (r.height == 0 && r.width == 0) continue;
        var top = r.top + window.pageYOffset, bottom = r.bottom + window.pageYOffset;
        last = name;
        if (bottom <= pageStart + PAGE_HEIGHT) continue;
        if (top > pageStart) {
            pageStart = top;
            BookView.rP("" + pageStart, "" + (++page), CHAPTER, name, name, BOOK_ID);
        }
        // a leaf higher than a page is cut into page-high slices
        while (bottom > pageStart + PAGE_HEIGHT) {
            pageStart += PAGE_HEIGHT;
            BookView.rP("" + pageStart, "" + (++page), CHAPTER, name, name, BOOK_ID);
        }
    }
    BookView.pC(CHAPTER, "" + document.documentElement.scrollHeight, false, "0", last, BOOK_ID);
}

/** Scrolls the chapter to (x, y) in dp. */
function scrollJs(x, y) {
    window.scrollTo(x, y);
}

/** Reports (bT) the first words from the element "tagIndex_nb" on, or from the body start. */
function reportBookMarkText(bookId, chapterIndex, tagIndex, words, fromBody) {
    var el = fromBody ? null : document.querySelector("[name='" + tagIndex + "_nb']");
    var range = document.createRange();
    range.setStart(document.body, 0);
    if (el) range.setStartBefore(el);
    range.setEnd(document.body, document.body.childNodes.length);
    var text = range.toString().replace(/^\s+|\s+$/g, "").split(/\s+/).slice(0, words).join(" ");
    BookView.bT("" + tagIndex, text, "" + chapterIndex, bookId);
}

function getBookMarkText(bookId, chapterIndex, tagIndex, words) {
    reportBookMarkText(bookId, chapterIndex, tagIndex, words, false);
}

/** The first page starts in the head, so its text is taken from the start of the body. */
function getFirstPageBookMarkText(bookId, chapterIndex, tagIndex, words) {
    reportBookMarkText(bookId, chapterIndex, tagIndex, words, true);
}

/** Tap on an image: opens its source full screen (iE). */
function expandImage(id) {
    BookView.iE(document.getElementById(id).getAttribute("src"), CHAPTER);
}

/** Tap on a table's expand button: sends the rows, font size and style, other attributes (tE). */
function expandTable(id) {
    var t = document.getElementById(id), attrs = "";
    for (var i = 0; i < t.attributes.length; i++) {
        var a = t.attributes[i];
        if (a.name != "id" && a.name != "name" && a.name != "style") {
            attrs += " " + a.name + "=\"" + a.value + "\"";
        }
    }
    var css = "font-size:" + window.getComputedStyle(t).fontSize + ";" + t.style.cssText;
    BookView.tE(t.innerHTML, css, CHAPTER, attrs);
}
</script>
