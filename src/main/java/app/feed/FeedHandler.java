/*
 * Parses an RSS, RDF or Atom feed with a namespace-aware SAX parser into one ItemInfo that holds
 * the feed title, homepage, icon and a list of FeedItems. parseFeed opens the URL, records its
 * scheme and registers this handler. startDocument creates the result. startElement clears the
 * text buffer, sets one of the in* flags and saves attributes, and characters appends text only
 * while a flag is set. endElement turns that text and those attributes into item or feed fields.
 * Description and content HTML is parsed with Jsoup, and findImageUrl searches it for a lead image
 * of at least 100 by 100 pixels.
 */
package app.feed;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class FeedHandler extends DefaultHandler {
    /**
     * Tried in this order when parsing an item date. The first pattern that parses wins.
     */
    public static final String[] DATE_FORMATS;
    /**
     * Namespace URIs whose elements are handled; both element callbacks return at once for any
     * other namespace. The empty string covers unprefixed RSS elements.
     */
    public static final HashSet NAMESPACES;
    /**
     * Captures the first run of digits in a size attribute, so "300px" yields 300 and "50%" yields
     * 50.
     */
    public static final Pattern NUMBER_PATTERN;
    /**
     * One parser per pattern, built by the constructor in DATE_FORMATS order; being instance
     * fields, they belong to this handler alone.
     */
    public final SimpleDateFormat[] dateFormats = new SimpleDateFormat[DATE_FORMATS.length];

    /**
     * Walks the img tags in document order and returns the URL of the first one whose width and
     * height both reach 100, removing that tag from the document. Size comes from numeric width
     * and height attributes when both give a nonzero value; otherwise the image header is
     * downloaded and decoded. Tags with an invalid URL, or whose download fails, are removed too.
     * Example: width="640px" height="360" gives 640 and 360 with no download, and that URL is
     * returned.
     */
    public URL findImageUrl(Document doc) {
        URL result = null;
        int width = 0;
        int height = 0;

        Elements imgElementsCol;
        {
            imgElementsCol = doc.getElementsByTag("img");

            for (Object element : imgElementsCol) {
                Element imgElem = (Element) element;
                if(imgElem != null) {
                    String url = imgElem.attr("src");
                    URL imgUrl = null;
                    // Each image is measured on its own
                    width = 0;
                    height = 0;
                    // URLUtil rejects src values that are not full URLs, such as relative paths;
                    // the else branch removes those tags.
                    if (URLUtil.isValidUrl(url)) {
                        InputStream is = null;
                        try {
                            imgUrl = new URL(url);
                            // If either attribute is missing or has no digits, that dimension
                            // stays 0 and the bounds are read from the stream instead.
                            if (imgElem.hasAttr("width") && imgElem.hasAttr("height")) {
                                String w = imgElem.attr("width");
                                String h = imgElem.attr("height");
                                Matcher mW = NUMBER_PATTERN.matcher(w);
                                Matcher mH = NUMBER_PATTERN.matcher(h);
                                if (mW.find()) {
                                    String gp = mW.group(1);
                                    if (gp != null)
                                        width = Integer.parseInt(gp);
                                }
                                if (mH.find()) {
                                    String gp = mH.group(1);
                                    if (gp != null)
                                        height = Integer.parseInt(gp);
                                }
                            }

                            // With inJustDecodeBounds set, decodeStream only fills outWidth and
                            // outHeight and allocates no pixels; both are -1 when the stream
                            // cannot be decoded.
                            if (width == 0 || height == 0) {
                                is = imgUrl.openConnection().getInputStream();
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                opts.inJustDecodeBounds = true;
                                BitmapFactory.decodeStream(is, null, opts);
                                height = opts.outHeight;
                                width = opts.outWidth;
                                // Bounds could not be decoded: retry with the other scheme
                                if ((width == -1 || height == -1) && !url.startsWith(this.protocol + ":")) {
                                    if (url.startsWith("http:")) {
                                        url = "https:" + url.substring(5);
                                    } else if (url.startsWith("https:")) {
                                        url = "http:" + url.substring(6);
                                    }
                                    imgUrl = new URL(url);
                                    // The first stream is closed here because the finally block
                                    // only closes the stream that is held in is at the end.
                                    if (is != null) {
                                        is.close();
                                    }
                                    is = imgUrl.openConnection().getInputStream();
                                    BitmapFactory.decodeStream(is, null, opts);
                                    height = opts.outHeight;
                                    width = opts.outWidth;
                                }
                            }
                        } catch (MalformedURLException ex) {
                            // A failed download drops the tag from the document, and the loop goes
                            // on with the next image.
                            imgElem.remove();
                        } catch (IOException ex) {
                            imgElem.remove();
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException ex) {
                                Log.d("FeedHandler", "Closing IS");
                            }
                        }
                    } else {
                        imgElem.remove();
                    }
                    // Both sides must reach 100, so a 400 by 50 banner is skipped. A failed decode
                    // leaves 0 or -1, which never qualifies.
                    if (width >= 100 && height >= 100) {
                        imgElem.remove();
                        return imgUrl;
                    }
                }
            }
            // Reached when no image met the minimum size; result is still null here.
            return result;
        }
    }

    /**
     * Built by startDocument and returned by parseFeed. Items and feed-level fields accumulate
     * here during the parse.
     */
    public ItemInfo feed = null;
    /**
     * Item whose element is open: created at each item or entry start, and appended to feed.items
     * when that element ends.
     */
    public FeedItem currentItem = null;
    public FeedEnclosure currentEnclosure = null;
    /**
     * Attribute values (href, url or src, and type or medium) saved at an element's start for use
     * at its end; endElement sets them back to null after link, content, media content, thumbnail
     * and enclosure.
     */
    public String currentLink = null;
    public String contentType = null;
    /**
     * Replaced by an empty buffer at each handled start tag, so it holds only the text that came
     * after the most recent one, including text of nested children.
     */
    public StringBuffer textBuffer = null;
    /**
     * Counts down at each item or entry start. The 201st one drives it to -1 and throws, so at
     * most 200 items are kept.
     */
    public int itemLimit = 200;
    /**
     * The in* flags mark which element is open. Image, source and textinput stop nested title and
     * link elements from being read as item or feed values.
     */
    public boolean inFeed = false;
    public boolean inItem = false;
    public boolean inTitle = false;
    public boolean inImage = false;
    public boolean inIcon = false;
    public boolean inLink = false;
    public boolean inPubDate = false;
    public boolean inGuid = false;
    public boolean inSummary = false;
    public boolean inContent = false;
    public boolean inThumbnail = false;
    public boolean inMediaContent = false;
    public boolean inSource = false;
    public boolean inEnclosure = false;
    public boolean inTextInput = false;
    /**
     * Scheme of the feed URL, set by parseFeed. findImageUrl compares image URLs against it before
     * retrying with the other scheme.
     */
    public String protocol = null;

    static {
        //noinspection SpellCheckingInspection
        DATE_FORMATS = new String[]{"EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss z", "yyyy-MM-dd'T'HH:mm:ssz", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "EEE, dd MMM yyyy HH:mm:ss", "dd MMM yyyy HH:mm:ss Z"};
        //noinspection SpellCheckingInspection
        NAMESPACES = new HashSet(Arrays.asList(new String[]{"", "http://purl.org/rss/1.0/modules/content/", "http://www.w3.org/2005/Atom", "http://purl.org/rss/1.0/", "http://purl.org/dc/elements/1.1/", "http://search.yahoo.com/mrss/", "http://www.yardbarker.com/rss/overview/"}));
        NUMBER_PATTERN = Pattern.compile("[^\\d]*([\\d]+)[^\\d]*");
    }

    public FeedHandler() {
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            // Locale.US lets the English day and month names in these patterns parse on any device
            // locale.
            dateFormats[i] = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
        }
    }

    // Gets data for a single feed
    public ItemInfo parseFeed(URL url) throws IOException, ParserConfigurationException, SAXException {
        // This stream is closed in the finally block whether parsing completes, hits the item
        // limit or fails.
        InputStream is = url.openConnection().getInputStream();

        // Set before parsing so findImageUrl can read it during the callbacks.
        protocol = url.getProtocol();

        try {
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // The handler reads localName and namespaceURI, which only a namespace-aware parser
            // reports.
            saxFactory.setNamespaceAware(true);
            XMLReader xmlParser = saxFactory.newSAXParser().getXMLReader();
            // External general and parameter entities are not resolved, so the document cannot
            // pull in outside files or URLs.
            xmlParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // Parser callbacks go to this handler; startDocument builds feed before any element
            // arrives.
            xmlParser.setContentHandler(this);
            xmlParser.parse(new InputSource(is));

        } catch(SAXException e) {
            String msg = e.getMessage();
            // A SAXException without a message makes this throw a NullPointerException out of
            // parseFeed.
            Objects.requireNonNull(msg);
            // Reaching the item limit just ends the parse. Any other SAX error is only logged.
            // Either way the items added before it are still returned.
            if(!msg.equals("RSS item limit reached"))
                Log.i("RSSHandler", e.getMessage() + " on feed with URL: " + url);
        } finally {
            is.close();
        }

        // The source URL is set on the result even when parsing stopped early.
        feed.url = url;
        return feed;
    }

    // XML unescaping
    public static String unescapeXml(String str) {
        // Null passes through unchanged. &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and
        // not "<".
        if(str == null)
            return str;

        // Only these exact forms are handled: hex references with lowercase x and uppercase
        // digits, plus the five named entities. Decimal forms such as "&#38;" are left unchanged.
        return str.replace("&#x3C;", "<").replace("&#x3E;", ">").replace("&#x22;", "\"").replace("&#x27;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&#x26;", "&").replace("&amp;", "&");
    }

    // Attach an image to the current item if it's valid
    public void attachImage() {
        String mime = currentEnclosure.mime;

        if(currentItem.image == null && mime != null && mime.startsWith("image") && !currentEnclosure.url.toString().contains("foxsports_logo")) {
            currentItem.image = currentEnclosure.url;
        }
    }

    @Override
    public void startDocument() {
        // Each parse starts with a new result object.
        feed = new ItemInfo();
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
        // Elements from unlisted namespaces are skipped entirely. The text buffer is not reset for
        // them, so their text can end up in an open parent's buffer.
        if(!NAMESPACES.contains(namespaceURI)) return;

        // A parent's text collected so far is lost when a handled child element starts.
        textBuffer = new StringBuffer();
        String element = localName.trim();

        if(element.equalsIgnoreCase("item") || element.equalsIgnoreCase("entry")) {
            // Clears inFeed and throws. parseFeed recognises this message and keeps the items
            // added so far.
            if(--itemLimit < 0) {
                inFeed = false;
                throw new SAXException("RSS item limit reached");
            }

            currentItem = new FeedItem();
            inItem = true;
        }
        // Don't set inTitle if inside an image, source or textinput element
        else if(element.equalsIgnoreCase("title") && !qName.equalsIgnoreCase("media:title") &&
                !inImage && !inSource && !inTextInput) {

            inTitle = true;
        }
        // Do not set inLink if inside an image, source or textinput element
        else if(element.equalsIgnoreCase("link") && !inImage && !inSource && !inTextInput) {
            // Atom links carry rel and href. rel="enclosure" starts an enclosure; rel="alternate"
            // or no rel saves href as the link; any other rel, such as "self", drops the link. RSS
            // links have no attributes and use their text.
            inLink = true;

            if(attributes.getLength() > 0) {
                String rel = attributes.getValue("rel");

                if(rel != null) {
                    if(rel.equalsIgnoreCase("enclosure")) {
                        currentEnclosure = new FeedEnclosure();
                        contentType = attributes.getValue("type");
                        currentLink = attributes.getValue("href");
                        inEnclosure = true;
                    } else if(rel.equalsIgnoreCase("alternate")) {
                        currentLink = attributes.getValue("href");
                        contentType = attributes.getValue("type");
                    } else {
                        inLink = false;
                    }
                } else {
                    currentLink = attributes.getValue("href");
                    contentType = attributes.getValue("type");
                }

                // A link whose hreflang does not start with "en", such as "fr", is dropped. A
                // missing hreflang keeps it.
                String hreflang = attributes.getValue("hreflang");
                if(hreflang != null && !hreflang.startsWith("en")) {
                    inLink = false;
                    currentLink = null;
                    contentType = null;
                }
            }
        }
        else if(element.equalsIgnoreCase("pubDate") || element.equalsIgnoreCase("published") || element.equalsIgnoreCase("date")) {
            inPubDate = true;
        }
        else if((element.equalsIgnoreCase("guid") || element.equalsIgnoreCase("id")) && !inSource) {
            // Inside source, the source's own id is not taken as the item guid.
            inGuid = true;
        }
        else if(element.equalsIgnoreCase("summary") || element.equalsIgnoreCase("description") && !qName.equalsIgnoreCase("media:description") && !inTextInput && !inImage) {
            // && binds tighter than ||, so summary always matches here. description needs a
            // qualified name other than media:description and must not be inside textinput or
            // image.
            inSummary = true;
        }
        else if(element.equalsIgnoreCase("encoded") || element.equalsIgnoreCase("content") && !qName.equalsIgnoreCase("media:content")) {
            // encoded always matches. content matches only when its qualified name is not
            // media:content; media:content falls to the branch below. A src attribute marks
            // content held outside the feed.
            inContent = true;
            if(attributes.getLength() > 0) {
                contentType = attributes.getValue("type");
                currentLink = attributes.getValue("src");
            }
        }
        else if(element.equalsIgnoreCase("thumbnail")) {
            inThumbnail = true;
            // The thumbnail URL comes from its url attribute and is applied in endElement.
            currentLink = attributes.getValue("url");
        }
        else if(element.equalsIgnoreCase("content") && qName.equalsIgnoreCase("media:content")) {
            inMediaContent = true;
            if(attributes.getLength() > 0) {
                currentLink = attributes.getValue("url");
                // medium (for example "image") is preferred, with the MIME type as fallback;
                // endElement accepts a value containing "image", or none.
                contentType = attributes.getValue("medium");

                if(contentType == null)
                    contentType = attributes.getValue("type");
            }
        }
        else if(element.equalsIgnoreCase("url") && qName.equalsIgnoreCase("yb:url")) {
            // A yb:url element's text is taken as the item image at its end tag.
            inMediaContent = true;
        }
        else if(element.equalsIgnoreCase("source")) {
            inSource = true;
        }
        else if(element.equalsIgnoreCase("enclosure")) {
            // An RSS enclosure gives url and type as attributes. Child type and url elements are
            // read in endElement while inEnclosure is set.
            inEnclosure = true;
            currentEnclosure = new FeedEnclosure();

            if(attributes.getLength() > 0) {
                contentType = attributes.getValue("type");
                currentLink = attributes.getValue("url");
            }
        }
        else if(element.equalsIgnoreCase("feed")) {
            feed.type = "atom";
            inFeed = true;
        }
        else if(element.equalsIgnoreCase("rss")) {
            feed.type = "rss";
        }
        else if(element.equalsIgnoreCase("rdf")) {
            feed.type = "rdf";
        }
        else if(element.equalsIgnoreCase("channel")) {
            inFeed = true;
        }
        else if(element.equalsIgnoreCase("image")) {
            inImage = true;
        }
        else if(element.equalsIgnoreCase("url") && inImage && !inItem || (element.equalsIgnoreCase("icon") || element.equalsIgnoreCase("logo")) && !inSource) {
            // && binds tighter than ||: url counts as the feed icon only inside a channel image
            // and outside an item, while icon or logo count anywhere outside source.
            inIcon = true;
        }
        else if(element.equalsIgnoreCase("textinput")) {
            inTextInput = true;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if(!NAMESPACES.contains(namespaceURI))
            return;

        String element = localName.trim();

        if((element.equalsIgnoreCase("item") || element.equalsIgnoreCase("entry"))) {
            // An item without a guid uses its link as the guid, so its link must be set by then.
            if(currentItem.guid == null)
                currentItem.guid = currentItem.link.toString();

            feed.items.add(currentItem);
            inItem = false;
        }
        else if(element.equalsIgnoreCase("title") && inTitle) {
            String title = textBuffer.toString().trim();

            if(inItem) {
                currentItem.title = unescapeXml(title);
            }
            else if(inFeed) {
                // A feed title of 40 characters or more is not stored.
                if(title.length() < 40)
                    feed.title = unescapeXml(title);
            }

            inTitle = false;
        }
        else if(element.equalsIgnoreCase("link") && inLink) {
            if(inItem) {
                try {
                    // An Atom rel="enclosure" link becomes an enclosure of the item and may supply
                    // its image.
                    if(inEnclosure) {
                        currentEnclosure.mime = contentType;
                        currentEnclosure.url = new URL(currentLink);

                        currentItem.enclosures.add(currentEnclosure);
                        attachImage();

                        inEnclosure = false;
                    } else {
                        // An href attribute wins over the element text; the text serves RSS-style
                        // links.
                        if(currentLink != null)
                            currentItem.link = new URL(currentLink);
                        else if(textBuffer != null && !textBuffer.toString().isEmpty())
                            currentItem.link = new URL(textBuffer.toString().trim());
                    }
                } catch(MalformedURLException ex) {
                    throw new SAXException(ex);
                }
            } else if(inFeed && feed.homepage == null) {
                try {
                    if(textBuffer != null && !textBuffer.toString().isEmpty())
                        feed.homepage = new URL(textBuffer.toString().trim());
                    else if(contentType != null && contentType.equalsIgnoreCase("text/html"))
                        feed.homepage = new URL(currentLink);
                } catch(MalformedURLException ex) {
                    throw new SAXException(ex);
                }
            }

            contentType = null;
            currentLink = null;
            inLink = false;
        }
        else if(element.equalsIgnoreCase("pubDate") || element.equalsIgnoreCase("published") || element.equalsIgnoreCase("date")) {
            if(inItem) {
                // Formats are tried in DATE_FORMATS order. Only when the last one fails too is the
                // ParseException rethrown, which ends the parse; parseFeed logs it and returns the
                // items collected so far.
                for(SimpleDateFormat dateFormat : dateFormats) {
                    try {
                        currentItem.pubDate = dateFormat.parse(textBuffer.toString().trim());
                        break;
                    } catch(ParseException ex) {
                        // Reference comparison picks out the last parser in the array.
                        if(dateFormat == dateFormats[dateFormats.length - 1])
                            throw new SAXException(ex);
                    }
                }
            }

            inPubDate = false;
        }
        else if((element.equalsIgnoreCase("guid") || element.equalsIgnoreCase("id")) && inGuid) {
            if(inItem) {
                currentItem.guid = textBuffer.toString().trim();
            }

            inGuid = false;
        }
        else if((element.equalsIgnoreCase("summary") || element.equalsIgnoreCase("description")) && inSummary) {
            // A description fills content only if no content has been set yet; a content or
            // encoded element seen later overwrites it.
            if(inItem && currentItem.content == null) {
                // Jsoup wraps the fragment in a full document, so doc.html() yields html, head and
                // body markup. findImageUrl may remove img tags before it is serialized.
                Document doc = Jsoup.parse(textBuffer.toString());
                URL imageUrl = findImageUrl(doc);
                if(imageUrl != null)
                    currentItem.image = imageUrl;

                currentItem.content = doc.html().trim();
            }

            inSummary = false;
        }
        else if((element.equalsIgnoreCase("encoded") || element.equalsIgnoreCase("content")) && inContent) {
            if(inItem) {
                Document doc = Jsoup.parse(textBuffer.toString());
                if(currentLink != null) {
                    // A src attribute means the content is elsewhere, so the item gets a fixed
                    // prompt in place of the text.
                    currentItem.content = "<p>Touch button below to view the article.</p>\n";
                } else if(contentType != null) {
                    // type "text" keeps the parsed text with no image search. "html", "xhtml" or
                    // no type also search for an image. Any other type leaves content as it was.
                    if(contentType.equalsIgnoreCase("text"))
                        currentItem.content = doc.html().trim();
                    else if(contentType.equalsIgnoreCase("html")) {
                        URL imageUrl = findImageUrl(doc);
                        if(imageUrl != null)
                            currentItem.image = imageUrl;

                        currentItem.content = doc.html().trim();
                    } else if(contentType.equalsIgnoreCase("xhtml")) {
                        URL imageUrl = findImageUrl(doc);
                        if(imageUrl != null)
                            currentItem.image = imageUrl;

                        currentItem.content = doc.html().trim();
                    }
                } else {
                    URL imageUrl = findImageUrl(doc);
                    if(imageUrl != null)
                        currentItem.image = imageUrl;

                    currentItem.content = doc.html().trim();
                }
            }

            contentType = null;
            currentLink = null;
            inContent = false;
        }
        else if(element.equalsIgnoreCase("content") && inMediaContent) {
            if(inItem && currentLink != null) {
                // medium "image", a MIME type such as "image/jpeg", or no type at all qualifies;
                // "video" does not. This overwrites any image found earlier.
                if(contentType == null || contentType.contains("image"))
                    try {
                        currentItem.image = new URL(currentLink);
                    } catch(MalformedURLException ex) {
                        // A malformed URL clears the image, even one set earlier.
                        currentItem.image = null;
                    }
            }

            currentLink = null;
            contentType = null;
            inMediaContent = false;
        }
        else if(element.equalsIgnoreCase("url") && inMediaContent) {
            inMediaContent = false;
            // The element text is taken as the image URL; a malformed one clears the image.
            if(inItem && textBuffer != null)
                try {
                    currentItem.image = new URL(textBuffer.toString().trim());
                } catch(MalformedURLException ex) {
                    currentItem.image = null;
                }
        }
        else if(element.equalsIgnoreCase("thumbnail") && inThumbnail) {
            if(inItem && currentLink != null)
                try {
                    // A thumbnail only fills an empty image, unlike media content, which
                    // overwrites.
                    if(currentItem.image == null)
                        currentItem.image = new URL(currentLink);
                } catch(MalformedURLException ex) {
                    currentItem.image = null;
                }

            currentLink = null;
            inThumbnail = false;
        }
        else if(element.equalsIgnoreCase("source")) {
            inSource = false;
        }
        else if(element.equalsIgnoreCase("enclosure")) {
            if(inItem && currentLink != null) {
                try {
                    currentEnclosure.url = new URL(currentLink);
                    if(contentType != null)
                        currentEnclosure.mime = contentType;
                } catch(MalformedURLException ex) {
                    throw new SAXException(ex);
                }
            }

            // The enclosure is added even when it had no url attribute. attachImage then relies on
            // a url child element having set its url.
            currentItem.enclosures.add(currentEnclosure);
            attachImage();

            currentLink = null;
            contentType = null;
            inEnclosure = false;
        }
        else if(element.equalsIgnoreCase("feed") || element.equalsIgnoreCase("channel")) {
            inFeed = false;
        }
        else if(element.equalsIgnoreCase("image")) {
            inImage = false;
        }
        else if(element.equalsIgnoreCase("type") && inEnclosure) {
            // Text of a type child element sets the enclosure MIME type.
            currentEnclosure.mime = textBuffer.toString().trim();
        }
        else if(element.equalsIgnoreCase("url") && inEnclosure) {
            try {
                // Text of a url child element sets the enclosure URL; a malformed one ends the
                // parse.
                currentEnclosure.url = new URL(textBuffer.toString().trim());
            } catch(MalformedURLException ex) {
                throw new SAXException(ex);
            }
        }
        else if((element.equalsIgnoreCase("url") && inImage || element.equalsIgnoreCase("icon") || element.equalsIgnoreCase("logo")) && inIcon) {
            // The feed icon comes from the element text; a malformed URL leaves it null.
            inIcon = false;
            try {
                feed.iconUrl = new URL(textBuffer.toString().trim());
            } catch(MalformedURLException ex) {
                feed.iconUrl = null;
            }
        }
        else if(element.equalsIgnoreCase("textinput")) {
            inTextInput = false;
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        // Text outside a flagged element is dropped. SAX may split one element's text across
        // several calls, and the buffer joins them.
        if(inTitle || inIcon || inLink || inPubDate || inGuid || inSummary || inContent || inEnclosure || inMediaContent) {
            String text = new String(chars, start, length);
            textBuffer.append(text);
        }
    }
}
