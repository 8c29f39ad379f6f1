/*
 * Works in four passes over an epub held wholly in memory. First, each file entry is read into a
 * map keyed by its zip path. Second, the encrypted entries are replaced by their plain bytes.
 * Third, all entries are written into the book folder. Last, the same map feeds the XML parsing.
 * The container file points at the package document, whose manifest becomes Resources looked up by
 * id and by href; its spine and guide fill the Book, and its spine toc attribute picks the NCX
 * that readNavPoints walks recursively.
 */
package com.privovan.epubreader.epublib.reader;

import com.privovan.epubreader.epublib.domain.Book;
import com.privovan.epubreader.epublib.domain.Resource;
import com.privovan.epubreader.epublib.domain.SpineReference;
import com.privovan.epubreader.epublib.domain.TOCReference;
import com.privovan.epubreader.epublib.domain.TableOfContents;
import com.privovan.epubreader.epublib.util.StringUtil;
import com.privovan.epubreader.helper.BookFileStore;
import com.privovan.epubreader.helper.DeviceInfo;
import com.ralnofen.common.helper.crypto.AesDecryptor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an epub file: unpacks it into the book's folder under BookFileStore.storageDir and
 * builds the Book from META-INF/container.xml, the package document (manifest, spine, guide) and
 * the NCX table of contents.
 * <p>
 * Files named in META-INF/encryption.xml are AES-CBC encrypted (the IV before the cipher text);
 * they are decrypted with the AesDecryptor, the key derived from the reader's user id and the
 * salt that the entry's KeyName holds.
 * <p>
 * Manifest items may carry the reader's attributes data-type ("STUDY" when absent, or "TEST"),
 * data-test-id, data-mode and data-test-type.
 */
public class EpubReader {

	/**
	 * Data type given to manifest items whose data-type is missing or empty.
	 */
	private static final String STUDY = "STUDY";

	public Book readBook(String fileName, AesDecryptor aesDecryptor) throws Exception {
		File epubFile = new File(fileName);
		String folderName = epubFile.getName();
		// Strips only the last extension, and only when the dot is not the first character, so
		// "a.b.epub" becomes "a.b" while ".epub" stays as is.
		if (folderName.lastIndexOf('.') > 0) {
			folderName = folderName.substring(0, folderName.lastIndexOf('.'));
		}
		File bookDirectory = new File(BookFileStore.storageDir, folderName);
		// The result of mkdirs is not checked, so a folder that already exists is reused.
		bookDirectory.mkdirs();

		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		ZipFile zipFile = new ZipFile(epubFile);
		try {
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry entry = zipEntries.nextElement();
				// Directory entries are skipped; the folders they stand for are made while files
				// are saved.
				if (!entry.isDirectory()) {
					entries.put(entry.getName(), readAll(zipFile.getInputStream(entry)));
				}
			}
		} finally {
			// Closed in finally so that a failed read still releases the zip.
			zipFile.close();
		}

		// Runs before saving and parsing, so both receive the decrypted bytes.
		decryptEntries(entries, aesDecryptor);
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			// Parent folders are created for nested entries such as "OEBPS/text/ch1.xhtml".
			File parent = new File(bookDirectory, entry.getKey()).getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			BookFileStore.saveBytesToFile(entry.getValue(), bookDirectory, entry.getKey(), false, aesDecryptor);
		}

		Book book = new Book();
		book.mExtractedBookPath = bookDirectory.getAbsolutePath();

		// Only the first rootfile is used when the container lists several.
		Element rootFile = first(parse(entries.get("META-INF/container.xml")), "rootfile");
		String opfPath = rootFile.getAttribute("full-path");
		// For example, "OEBPS/content.opf" gives "OEBPS/", the prefix that turns manifest hrefs
		// into zip entry names.
		String opfFolder = folderOf(opfPath);
		Document opf = parse(entries.get(opfPath));

		Map<String, Resource> resourcesById = new HashMap<String, Resource>();
		Map<String, Resource> resourcesByHref = new HashMap<String, Resource>();
		NodeList items = opf.getElementsByTagNameNS("*", "item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String href = item.getAttribute("href");
			String dataType = item.getAttribute("data-type");
			// An href with no matching entry yields a Resource whose data is null. Test attributes
			// that are missing come back from getAttribute as empty strings.
			Resource resource = new Resource(entries.get(opfFolder + href), href,
					StringUtil.isNullOrEmpty(dataType) ? STUDY : dataType, item.getAttribute("data-test-id"),
					item.getAttribute("data-mode"), item.getAttribute("data-test-type"));
			resourcesById.put(item.getAttribute("id"), resource);
			// Keys in resourcesByHref stay relative to the package document's folder. A later
			// duplicate id or href replaces the earlier one.
			resourcesByHref.put(href, resource);
		}

		Element spine = first(opf, "spine");
		// Itemrefs are read from the whole package document in document order; those whose idref
		// is not in the manifest are dropped.
		NodeList itemRefs = opf.getElementsByTagNameNS("*", "itemref");
		for (int i = 0; i < itemRefs.getLength(); i++) {
			Element itemRef = (Element) itemRefs.item(i);
			Resource resource = resourcesById.get(itemRef.getAttribute("idref"));
			if (resource != null) {
				// Linear unless the attribute is "no" in any letter case; a missing attribute
				// reads as "" and so counts as linear.
				book.getSpine().addSpineReference(new SpineReference(resource,
						!"no".equalsIgnoreCase(itemRef.getAttribute("linear"))));
			}
		}

		NodeList references = opf.getElementsByTagNameNS("*", "reference");
		for (int i = 0; i < references.getLength(); i++) {
			Element reference = (Element) references.item(i);
			if ("cover".equalsIgnoreCase(reference.getAttribute("type"))) {
				// The fragment is cut off before the lookup. When several cover references exist
				// the last one wins. An unknown href stores null, which leaves getCoverPage to
				// fall back to the spine's first resource.
				book.setCoverPage(resourcesByHref.get(reference.getAttribute("href").split("#")[0]));
			}
		}

		// With no spine element, or no manifest match for its toc, the book keeps its default
		// empty table of contents.
		Resource ncx = spine == null ? null : resourcesById.get(spine.getAttribute("toc"));
		if (ncx != null) {
			book.getSpine().setTocResource(ncx);
			Element navMap = first(parse(ncx.getData()), "navMap");
			// NCX src values are relative to the NCX, so its folder prefixes them before they are
			// looked up among the manifest hrefs.
			String ncxFolder = folderOf(ncx.getHref());
			book.setTableOfContents(new TableOfContents(readNavPoints(navMap, ncxFolder, resourcesByHref)));
		}
		return book;
	}

	/**
	 * The navPoints directly under parent, each with its children; src is taken relative to the
	 * NCX's folder.
	 */
	private List<TOCReference> readNavPoints(Element parent, String ncxFolder, Map<String, Resource> resourcesByHref) {
		List<TOCReference> result = new ArrayList<TOCReference>();
		if (parent == null) {
			return result;
		}
		// Walks direct children only, so nested navPoints come from the recursive call below and
		// are not listed twice.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && "navPoint".equals(localName(node))) {
				Element navPoint = (Element) node;
				// Searches all descendants, so this takes the first text element in document order
				// under the navPoint.
				Element label = first(navPoint, "text");
				String src = first(navPoint, "content").getAttribute("src");
				// For example, "ch1.xhtml#s2" with an empty folder gives href "ch1.xhtml" and
				// fragment "s2".
				String[] hrefAndFragment = (ncxFolder + src).split("#");
				// Stays -1 when playOrder is absent (read as an empty string) or is not a number.
				int playOrder = -1;
				try {
					playOrder = Integer.parseInt(navPoint.getAttribute("playOrder"));
				} catch (NumberFormatException ignored) {
				}
				result.add(new TOCReference(label == null ? "" : label.getTextContent().trim(),
						resourcesByHref.get(hrefAndFragment[0]),
						hrefAndFragment.length > 1 ? hrefAndFragment[1] : null, playOrder,
						readNavPoints(navPoint, ncxFolder, resourcesByHref)));
			}
		}
		return result;
	}

	/**
	 * Replaces the bytes of each file that encryption.xml lists by its plain text.
	 */
	private void decryptEntries(Map<String, byte[]> entries, AesDecryptor aesDecryptor) throws Exception {
		byte[] encryption = entries.get("META-INF/encryption.xml");
		if (encryption == null) {
			return;
		}
		// Each EncryptedData element is handled, whatever its namespace prefix.
		NodeList encryptedData = parse(encryption).getElementsByTagNameNS("*", "EncryptedData");
		for (int i = 0; i < encryptedData.getLength(); i++) {
			Element data = (Element) encryptedData.item(i);
			String uri = first(data, "CipherReference").getAttribute("URI");
			String salt = first(data, "KeyName").getTextContent().trim();
			// The URI is matched as a zip entry name, and URIs with no entry are skipped. The
			// entry is replaced in place, so later steps read the plain bytes.
			if (entries.containsKey(uri)) {
				entries.put(uri, aesDecryptor.decrypt(entries.get(uri), DeviceInfo.pendingValue, salt));
			}
		}
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness gives elements local names, which the "*" lookups in this class
		// match.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static Element first(Node parent, String localName) {
		// Document and Element each declare getElementsByTagNameNS but Node does not, so the node
		// is cast to its own type.
		NodeList list = parent instanceof Document
				? ((Document) parent).getElementsByTagNameNS("*", localName)
				: ((Element) parent).getElementsByTagNameNS("*", localName);
		// Null when no descendant has that local name.
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static String localName(Node node) {
		// Falls back to the node name when the node carries no local name.
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	private static String folderOf(String path) {
		int slash = path.lastIndexOf('/');
		// "content.opf" gives "" and "a/b/c.ncx" gives "a/b/".
		return slash < 0 ? "" : path.substring(0, slash + 1);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 at the end of the stream; n may be less than the buffer size, so only n
		// bytes are copied.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The stream is closed here, after the last read.
		in.close();
		return out.toByteArray();
	}
}
