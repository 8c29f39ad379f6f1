/*
 * Turns a test page's HTML into a Test model in two stages. The constructor parses the markup with
 * Jsoup, takes the first element whose data-type is test, and fills in the test's id, marks,
 * question count, time, name, head and foot HTML and description. Sections, questions and their
 * answer details are built later, when ensureParsed or getTest first calls parseSections, which
 * reads the stored test element. buildHtml then places the test description between the stored
 * head and foot to give one page. A parse failure in the constructor is logged and rethrown, so no
 * parser is created for a page without a test element.
 */
package com.privovan.epubexam.parser;

import android.content.Context;

import com.privovan.epubexam.download.MathJaxManager;
import com.privovan.epubexam.model.entity.descriptors.ADescriptor;
import com.privovan.epubexam.model.entity.descriptors.AnswerSetDescriptor;
import com.privovan.epubexam.model.entity.descriptors.QDescriptor;
import com.privovan.epubexam.model.entity.descriptors.QuestionSetDescriptor;
import com.privovan.epubexam.model.entity.descriptors.SectionDescriptor;
import com.privovan.epubexam.model.entity.descriptors.TestDescriptor;
import com.privovan.epubexam.model.entity.exam.AnswerSetInfo;
import com.privovan.epubexam.model.entity.exam.Question;
import com.privovan.epubexam.model.entity.exam.QuestionSetInfo;
import com.privovan.epubexam.model.entity.exam.Section;
import com.privovan.epubexam.model.entity.exam.Test;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlTestParser {
    /**
     * Filled in by buildTest during construction, and set to null when parseSections fails, after
     * which getTest returns null.
     */
    Test test;
    private boolean parsed;
    /**
     * When true, buildTest passes the head HTML through MathJaxManager before storing it.
     */
    private boolean encrypted;
    /**
     * Kept so that parseSections can read the sections after construction, without parsing the
     * markup again.
     */
    Element testElement;
    Context context;
    String testName;

    private static final String logTag = HtmlTestParser.class.getName();

    public HtmlTestParser(String content, boolean isEncrypted) throws Exception {
        try {
            this.test = new Test();
            context = null;
            this.encrypted = isEncrypted;
            parseHtml(content);

        } catch (Exception ex) {
            throw ex;
        }
    }


    public String getTestName() {
        return this.testName;
    }

    /**
     * Joins the head, the test description's HTML and the fixed closing tags in that order. If any
     * part throws, for example because the test is null, the exception is logged and null is
     * returned.
     */
    public String buildHtml() {
        String html = null;
        try {
            html = this.test.getHeadHtml() + this.test.getTestDescriptor().getDescriptorHtml() + this.test.getFootHtml();
        } catch (Exception ex) {
            if (this.test != null) {
                Logger.debug(logTag, String.format("HTML Parsing exception, test: %s", test.getTestId()));
            }
            Logger.logException(ex);
        }
        return html;
    }

    private void parseHtml(String content) throws Exception {

        try {
            Document soup = Jsoup.parse(content, "UTF-8");

            findTest(soup, content);

        } catch (Exception ex) {
            throw ex;
        }
    }

    private void findTest(Document soup, String content) throws Exception {

        try {
            Elements bookEllist = soup.select("[data-type=test]");
            if (bookEllist == null) throw new Exception("No Element with data-type test!");


            // Only the first element whose data-type is test is used, and a page with none is
            // rejected here with an exception.
            testElement = bookEllist.first();
            if (testElement == null) throw new Exception("No Element with data-type test!");

            this.test = buildTest(testElement, content);

        } catch (Exception ex) {
            Logger.logException(ex);
            throw ex;
        }

    }

    /**
     * Builds one Section per test-section element. Question indexes count from zero within each
     * section, and the question with index k is paired with the k-th answer-detail element of that
     * section, so a section needs at least as many answer-detail elements as questions or get
     * throws. A missing or non-numeric data-mark or data-negative-marks also throws, and that
     * fails the whole parse.
     */
    private void parseSections() throws Exception {

        ArrayList<Section> sections = new ArrayList<Section>();

        try {


            for (Element secNode : testElement.select("[data-type=test-section]")) {
                Elements questionSetNodes = secNode.select("[data-type=question-set]");

                Elements answerDetailNodes = secNode.select("[data-type=answer-details]").select("[data-type=answer-detail]");
                int i = 0;
                ArrayList<Question> questionList = new ArrayList<Question>();
                ArrayList<QuestionSetInfo> questionSetInfoList = new ArrayList<QuestionSetInfo>();
                ArrayList<AnswerSetInfo> answerSetInfoList = new ArrayList<AnswerSetInfo>();

                for (Element questionSetNode : questionSetNodes) {
                    Elements questionNodes = questionSetNode.select("[data-type=question]");
                    // Starts where the previous set ended, so indexes keep counting across all
                    // sets of a section.
                    int questionIndex = i;
                    for (Element questionNode : questionNodes) {
                        // Content whose text is blank is stored as an empty string instead of its
                        // HTML, so markup that holds only empty tags is dropped.
                        QDescriptor q = new QDescriptor(questionNode.text().trim().equals("") ? "" : questionNode.html(), null);
                        ADescriptor a = new ADescriptor((answerDetailNodes.get(questionIndex).text().trim().equals("") ? "" : answerDetailNodes.get(questionIndex).html()), null);
                        String correctAnswers = answerDetailNodes.get(questionIndex).attr("data-correct-answer");
                        String hint = questionNode.select("[data-type=hint]").text();
                        questionList.add(new Question(questionNode.attr("id"), questionIndex, Float.parseFloat(questionNode.attr("data-mark")), Float.parseFloat(questionNode.attr("data-negative-marks")), q, a, correctAnswers, hint));
                        questionIndex++;
                    }

                    // A set spans from its first question index to its last; an empty set points at its start
                    String descXQSet = questionSetNode.select("[data-type=question-set-details]").text();
                    if (descXQSet != null)
                        descXQSet = descXQSet.trim().equals("") ? "" : questionSetNode.select("[data-type=question-set-details]").html().trim();
                    QuestionSetDescriptor qSetDesc = new QuestionSetDescriptor(descXQSet, null);
                    // With a first set of three questions, i is 0 and questionIndex ends at 3, so
                    // the range is 0 to 2. An empty set after it has i and questionIndex both at 3
                    // and gets 3 to 3.
                    questionSetInfoList.add(new QuestionSetInfo(i, questionIndex == i ? questionIndex : questionIndex - 1, qSetDesc));
                    descXQSet = questionSetNode.select("[data-type=answer-set-details]").text();
                    if (descXQSet != null)
                        descXQSet = descXQSet.trim().equals("") ? "" : questionSetNode.select("[data-type=answer-set-details]").html().trim();
                    AnswerSetDescriptor aSetDesc = new AnswerSetDescriptor(descXQSet, null);
                    answerSetInfoList.add(new AnswerSetInfo(i, questionIndex == i ? questionIndex : questionIndex - 1, aSetDesc));
                    i = questionIndex;

                }


                // Unlike the other descriptors, a blank section description ends up as null rather
                // than an empty string, after the trimming below.
                String secDesc = secNode.select("[data-type=section-description]").text().trim().equals("") ? "" : secNode.select("[data-type=section-description]").html();
                if (secDesc != null) {
                    secDesc = secDesc.trim();
                    if (secDesc.equals("")) secDesc = null;
                }
                SectionDescriptor secDescriptor = new SectionDescriptor(secDesc, null);

                String totalMark = secNode.attr("data-total-mark").trim();
                float fTotalMark = 0;
                // A missing or non-numeric total mark is logged and leaves the section total at 0
                // instead of failing the parse.
                try {
                    fTotalMark = Float.parseFloat(totalMark);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
                sections.add(new Section(secNode.attr("id"), secNode.attr("data-name"), questionList, secDescriptor, questionSetInfoList, answerSetInfoList, fTotalMark));

            }
            this.test.setSections(sections);
        } catch (Exception ex) {
            Logger.logException(ex);

            // Dropping the test makes getTest return null after any section error, rather than a
            // test without sections.
            this.test = null;
            throw ex;
        }


    }

    private Test buildTest(Element testElement, String content) {
        test.setTestId(testElement.attr("id"));


        // These attributes are required: a missing or non-numeric value throws
        // NumberFormatException, which the constructor rethrows.
        test.setRequiredMinimumMarks(Float.parseFloat(testElement.attr("data-minimum-mark").trim()));
        test.setAllotedTotalMarks(Float.parseFloat(testElement.attr("data-total-mark").trim()));
        test.setTotalNumberofQuestions(Integer.parseInt(testElement.attr("data-total-questions").trim()));
        // The data-time value is multiplied by 60, so 45 is stored as 2700.
        test.setAllotedTotalTime(Integer.parseInt(testElement.attr("data-time").trim()) * 60);


        testName = testElement.attr("data-name");
        // The head runs up to and including the opening body tag, attributes included. The match
        // ignores case.
        String lowerContent = content.toLowerCase();
        int i = lowerContent.indexOf("<body"); // start of the body tag
        int headEnd = lowerContent.indexOf('>', i) + 1; // just past the end of the body tag
        if (encrypted) {
            String htmlHead = content.substring(0, headEnd);
            htmlHead = MathJaxManager.getInstance().injectMathJax(htmlHead);
            test.setHeadHtml(htmlHead);
        } else {
            test.setHeadHtml(content.substring(0, headEnd));
        }
        // The foot is fixed text, so nothing after the body content of the source page appears in
        // buildHtml's output.
        test.setFootHtml("</body></html>");
        test.setTestName(testName);
        // This descriptor's HTML is the part that buildHtml places between the head and the foot.
        TestDescriptor testDesc = new TestDescriptor(testElement.select("[data-type=test-description]").text().trim().equals("") ? "" : testElement.select("[data-type=test-description]").html(), null);

        test.setTestDescriptor(testDesc);
        return test;
    }


    /**
     * The flag is set only after parseSections returns. Calls after a success do nothing, and a
     * call after a failure runs parseSections again.
     */
    public void ensureParsed() throws Exception {
        if (!parsed) {
            parseSections();
            parsed = true;
        }
    }

    /**
     * Runs the section parse on first use, on the caller's thread. A failure is logged rather than
     * thrown, and null is then returned because parseSections clears the test.
     */
    public Test getTest() {

        try {
            ensureParsed();
        } catch (Exception ex) {
            if (this.test != null) {
                Logger.debug(logTag, String.format("HTML Parsing exception, test: %s", test.getTestId()));
            }
            Logger.logException(ex);
        }

        return test;
    }


}
