/*
 * Stores resources as encrypted file pairs and parses XML text into a linked node tree, with one
 * object serving either job. For storage, the String constructor sets basePath to an asset folder
 * name and baseDir to a private directory, and moves an older store layout into place.
 * loadResource then reads a pair from that directory or, failing that, from assets, and
 * writeResource verifies a pair and encrypts it into the directory. For parsing, parseXml puts a
 * pull parser into baseDir, and parseNode walks its tokens recursively, using basePath for the
 * root element and pendingToken for lookahead.
 */
package app.storage;

import androidx.lifecycle.d0_2;
import androidx.recyclerview.widget.AttributeList;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.DirectoryFilter;
import com.lorrinor.otml.StoreFileFilter;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;
import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;
import com.lorrinor.otml.util.CipherUtils;

import iterators.FilteringIterator;
import markup.ElementNode;
import markup.ElementNode2;
import markup.EndTagNode;
import markup.NodeType;
import markup.ScriptNode;
import markup.XmlAttribute;
import resources.SignedResource;
import resources.VerifiableResource;
import stream.ArrayStream;
import stream.OptionalValue;
import text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.NoSuchElementException;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The fields baseDir and basePath hold different types depending on the role: a File and a String
 * for resource storage, and the XML parser and root element while parsing. Calling a method meant
 * for another role fails with ClassCastException.
 */
public class ContextHolder
{
    /**
     * Asset subfolder that holds the name-keyed resources, such as the packaged manifest.
     */
    public static final String APP_METADATA_DIRECTORY = "metadata";

    /**
     * In the storage role, metadataFile and resourceFile resolve names under this directory; in
     * the parsing role, every parseNode call reads tokens from it.
     */
    public Object baseDir;
    /**
     * In the storage role, metadataPath and resourcePath build asset paths from it; in the parsing
     * role, parseNode sets it at the root start tag and reads it back at the root end tag.
     */
    public Object basePath;
    /** The Context a development-platform check reads (SignSession). */
    public Object context;
    /** A token already read past a run of text, handled by the next round of parseNode. */
    private int pendingToken = -1;

    /**
     * Prefers the encrypted pair cached in baseDir. A FileNotFoundException from
     * readCachedResource switches to the packaged asset pair under basePath, which is decrypted
     * the same way. A missing asset is not caught, so AssetManager.open's IOException reaches the
     * caller.
     */
    public SignedResource loadResource(OTMLResourceIdentifier resourceIdentifier) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
    {
        SignedResource signedResource;
        try
        {
            signedResource = readCachedResource(resourceIdentifier);
        }
        catch (FileNotFoundException e)
        {
            // Declared outside the try so the finally block can reach them. They stay null until
            // wrapped, so a failure in either open leaves both null.
            CipherInputStream resourceDataStream = null;
            CipherInputStream metadataStream = null;
            try
            {
                // Example: a name identifier with key k reads <basePath>/metadata/k.r.sav and
                // <basePath>/metadata/k.m.sav from assets; any other identifier reads
                // <basePath>/k.r.sav and <basePath>/k.m.sav.
                String dataFilename = resourcePath(resourceIdentifier);
                String metaDataFilename = metadataPath(resourceIdentifier);
                InputStream encryptedResourceStream = OtmlApplication.getContext().getAssets().open(dataFilename);
                InputStream encryptedMetadataStream = OtmlApplication.getContext().getAssets().open(metaDataFilename);
                resourceDataStream = CipherUtils.newDecryptingStream(encryptedResourceStream);
                metadataStream = CipherUtils.newDecryptingStream(encryptedMetadataStream);
                byte[] resourceData = d0_2.e(resourceDataStream);
                byte[] metaData = d0_2.e(metadataStream);
                // Resource bytes come first and metadata bytes second, the same argument order
                // readCachedResource uses.
                signedResource = new SignedResource(resourceData, metaData);
            }
            finally
            {
                d0_2.a(metadataStream);
                d0_2.a(resourceDataStream);
            }
        }
        return signedResource;
    }

    /**
     * Opens <baseDir>/<key>.r.sav and <key>.m.sav, wraps each in a decrypting stream, and builds
     * the SignedResource from the two byte arrays. A missing file of either kind throws
     * FileNotFoundException, which is the exception type loadResource catches to fall back to
     * assets.
     */
    public SignedResource readCachedResource(OTMLResourceIdentifier resourceIdentifier) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
    {
        File resourceFile = resourceFile(resourceIdentifier);
        File metaDataFile = metadataFile(resourceIdentifier);

        CipherInputStream metaDataInputStream = null;
        CipherInputStream resourceInputStream = null;
        try
        {
            FileInputStream resourceDataStream = new FileInputStream(resourceFile);
            FileInputStream encryptedMetaDataStream = new FileInputStream(metaDataFile);
            resourceInputStream = CipherUtils.newDecryptingStream(resourceDataStream);
            metaDataInputStream = CipherUtils.newDecryptingStream(encryptedMetaDataStream);
            byte[] resourceData = d0_2.e(resourceInputStream);
            byte[] metaData = d0_2.e(metaDataInputStream);
            return new SignedResource(resourceData, metaData);
        }
        finally
        {
            d0_2.a(resourceInputStream);
            d0_2.a(metaDataInputStream);
        }
    }

    /**
     * The cache is flat: unlike metadataPath, name identifiers get no metadata subfolder, so key k
     * maps to <baseDir>/k.m.sav.
     */
    public File metadataFile(OTMLResourceIdentifier resourceIdentifier)
    {
        String metadataFilename = resourceIdentifier.getUrlSafeKey() + ".m.sav";
        File baseDir = (File)this.baseDir;

        return new File(baseDir, metadataFilename);
    }

    /**
     * Builds an asset-relative path with File.separator. The cast needs the storage role, where
     * basePath is the String given to the constructor.
     */
    public String metadataPath(OTMLResourceIdentifier resourceIdentifier)
    {
        String metadataFilename;
        String basePath = (String)this.basePath;
        if (resourceIdentifier instanceof NameResourceIdentifier)
        {
            metadataFilename = basePath + File.separator + APP_METADATA_DIRECTORY + File.separator + resourceIdentifier.getUrlSafeKey() + ".m.sav";
        }
        else
        {
            metadataFilename = basePath + File.separator + resourceIdentifier.getUrlSafeKey() + ".m.sav";
        }
        return metadataFilename;
    }

    /**
     * Same flat layout as metadataFile, with the .r.sav suffix, so both files of a pair sit side
     * by side.
     */
    public File resourceFile(OTMLResourceIdentifier resourceIdentifier)
    {
        String dataFilename = resourceIdentifier.getUrlSafeKey() + ".r.sav";
        File baseDir = (File)this.baseDir;
        return new File(baseDir, dataFilename);
    }

    /**
     * Mirrors metadataPath with the .r.sav suffix. Both methods must make the same folder choice,
     * or loadResource would pair files from different folders.
     */
    public String resourcePath(OTMLResourceIdentifier resourceIdentifier)
    {
        String resourceFilename;
        String basePath = (String)this.basePath;

        if (resourceIdentifier instanceof NameResourceIdentifier)
        {
            resourceFilename = basePath + File.separator + APP_METADATA_DIRECTORY + File.separator + resourceIdentifier.getUrlSafeKey() + ".r.sav";
        }
        else
        {
            resourceFilename = basePath + File.separator + resourceIdentifier.getUrlSafeKey() + ".r.sav";
        }
        return resourceFilename;
    }

    /**
     * Returns the first node parseNode produces, which for a document with a root element is that
     * element with its whole subtree. Tokens before it, such as whitespace or comments, are
     * skipped inside parseNode. It replaces baseDir with the parser, so the object no longer works
     * as storage afterwards.
     */
    public ElementNode2 parseXml(String str)
    {
        ElementNode2 root = null;
        StringReader strReader = new StringReader(str);
        try
        {
            XmlPullParserFactory xpp = XmlPullParserFactory.newInstance();
            // Namespace awareness is what makes getPrefix, getNamespace and the namespace counts
            // read at the root end tag meaningful.
            xpp.setNamespaceAware(true);
            xpp.setValidating(false);
            baseDir = xpp.newPullParser();
            if (baseDir != null)
            {
                ((XmlPullParser)baseDir).setInput(strReader);
                root = parseNode();
            }
        }
        catch (Throwable e)
        {
            // Parser exceptions, IOException and everything else leave parseXml through
            // sneakyThrow with their original type, although the method declares none.
            throw sneakyThrow(e);
        }
        return root;
    }

    /**
     * Returns one node per call: an element with its children, a text or CDATA node, or an
     * EndTagNode for an end tag or the document end. Some tokens give no node: the document start,
     * ignorable whitespace, whitespace-only text, and token kinds with no case, such as comments
     * and processing instructions. These leave carryOn false, and the loop reads the next token.
     * Recursion depth follows element nesting.
     */
    public ElementNode2 parseNode() throws IOException, XmlPullParserException
    {
        ElementNode2 d = null;
        ElementNode2 r = null;
        boolean carryOn = false;
        int token;
        int currentDepth;
        do
        {
        // A token kept by the text case is replayed here. The parser still stands on it, so
        // getName, getText and getDepth describe that token.
        if (pendingToken != -1)
        {
            token = pendingToken;
            pendingToken = -1;
        }
        else
        {
            token = ((XmlPullParser)baseDir).nextToken();
        }
        switch (token)
        {
            case XmlPullParser.START_TAG:
                String tagName = ((XmlPullParser)baseDir).getName();
                String prefix = ((XmlPullParser)baseDir).getPrefix();
                String uri = ((XmlPullParser)baseDir).getNamespace();
                ElementNode e = new ElementNode(NodeType.TAG, tagName, prefix);
                e.attributes = null;
                // Attributes form a singly linked list through nextAttribute. This code keeps the
                // first attribute in b and the last in c, so each append takes constant time and
                // source order is kept.
                AttributeList h = new AttributeList();
                h.b = null;
                h.c = null;
                int attrCount = ((XmlPullParser)baseDir).getAttributeCount();
                for (int i = 0; i < attrCount; i++)
                {
                    String name = ((XmlPullParser)baseDir).getAttributeName(i);
                    String prfx = ((XmlPullParser)baseDir).getAttributePrefix(i);
                    String ns = ((XmlPullParser)baseDir).getAttributeNamespace(i);
                    XmlAttribute a = new XmlAttribute(name, prfx);
                    String atype = ((XmlPullParser)baseDir).getAttributeType(i);
                    String value = ((XmlPullParser)baseDir).getAttributeValue(i);
                    a.value = value;
                    if (h.b == null)
                    {
                        h.b = a;
                        h.c = a;
                    }
                    else
                    {
                        ((XmlAttribute)h.c).nextAttribute = a;
                        h.c = a;
                    }
                }
                e.attributes = h;
                currentDepth = ((XmlPullParser)baseDir).getDepth();
                // Depth 1 is the document's root element. It is kept in basePath so that its end
                // tag can add the namespace declarations.
                if (currentDepth == 1)
                {
                    basePath = e;
                }
                // Children are read by recursive calls until one returns an EndTagNode; that node
                // ends the loop and is not linked. Any other child becomes r if it is the first,
                // or else the nextSibling of the previous child held in _d. Example: <a>x<b/></a>
                // gives text x, then element b, then the end tag of a, so a.firstChild is x and
                // x.nextSibling is b.
                while (true)
                {
                    ElementNode2 _d = d;
                    ElementNode2 nnn = parseNode();
                    d = nnn;
                    if (d instanceof EndTagNode)
                    {
                        break;
                    }
                    if (r == null)
                    {
                        r = d;
                    }
                    else
                    {
                        _d.nextSibling = d;
                    }
                }
                // firstChild is null for an element without children.
                e.firstChild = r;
                // From here r stops meaning the first child and holds the element itself, which
                // this call returns.
                r = e;
                carryOn = true;
                break;
            case XmlPullParser.TEXT:
            case XmlPullParser.ENTITY_REF:
                // Text and entity references in a row are joined into one node; the token after
                // them is kept for the next round.
                StringBuilder textBuilder = new StringBuilder(((XmlPullParser)baseDir).getText());
                int following = ((XmlPullParser)baseDir).nextToken();
                while (following == XmlPullParser.TEXT || following == XmlPullParser.ENTITY_REF)
                {
                    textBuilder.append(((XmlPullParser)baseDir).getText());
                    following = ((XmlPullParser)baseDir).nextToken();
                }
                pendingToken = following;
                String text = textBuilder.toString();
                // A whitespace-only run produces no node, and the next round starts with the kept
                // token. Example: the text "\n  " before <b> is dropped, and <b> is handled within
                // the same call.
                if (text.length() == 0 || text.trim().length() == 0)
                {
                    break;
                }
                ScriptNode t = new ScriptNode(NodeType.TEXT);
                r = t;
                t.text = text;
                carryOn = true;
                break;
            case XmlPullParser.CDSECT:
                String cdata = ((XmlPullParser)baseDir).getText();
                ScriptNode tt = new ScriptNode(NodeType.CDATA);
                tt.text = cdata;
                r = tt;
                carryOn = true;
                break;
            // Ignorable whitespace produces no node.
            case XmlPullParser.IGNORABLE_WHITESPACE:
                break;
            case XmlPullParser.END_TAG:
                String _tagName = ((XmlPullParser)baseDir).getName();
                EndTagNode end = new EndTagNode(_tagName);
                r = end;
                currentDepth = ((XmlPullParser)baseDir).getDepth();
                // At an end tag the parser reports the same depth as the matching start tag, so
                // this runs only for the root's end tag.
                if (currentDepth == 1)
                {
                    ElementNode root = (ElementNode)basePath;
                    AttributeList ah = root.attributes;
                    // Namespaces declared on the root are those from getNamespaceCount(0) up to
                    // getNamespaceCount(1). They are walked last to first, and each is pushed onto
                    // the head of the root's attribute list, so they end up first and in
                    // declaration order. Example: counts 0 and 2 push declaration 1, then
                    // declaration 0 ahead of it. Each one's declared prefix becomes the attribute
                    // name, with "xmlns" as its prefix.
                    int len = ((XmlPullParser)baseDir).getNamespaceCount(currentDepth - 1);
                    for (int i = ((XmlPullParser)baseDir).getNamespaceCount(currentDepth) - 1;i >= len;i--)
                    {
                        String _prefix = ((XmlPullParser)baseDir).getNamespacePrefix(i);
                        String _namespace = ((XmlPullParser)baseDir).getNamespaceUri(i);
                        XmlAttribute aa = new XmlAttribute(_prefix,"xmlns");
                        aa.value = _namespace;
                        if (ah.b == null)
                        {
                            ah.b = aa;
                            ah.c = aa;
                        }
                        else
                        {
                            aa.nextAttribute = (XmlAttribute)ah.b;
                            ah.b = aa;
                        }
                    }
                }
                carryOn = true;
                break;
            case XmlPullParser.END_DOCUMENT:
                String
                        __tagName = "END DOCUMENT";
                // The document end also comes back as an EndTagNode, so a child loop reaching it
                // stops like it does at a real end tag.
                r = new EndTagNode(__tagName);
                carryOn = true;
                break;
            case XmlPullParser.START_DOCUMENT:
                break;
        }
        } while (carryOn == false);
        return r;
    }

    /**
     * Sets up the storage role. basePath keeps the given name for asset paths, and baseDir is the
     * private directory Context.getDir returns for that name, created if absent. If creation
     * fails, a RuntimeException is thrown. The rest looks for an older layout inside that
     * directory and moves it into place.
     */
    public ContextHolder(String baseDir)
    {
        this.basePath = baseDir;
        File lBaseDir = OtmlApplication.getContext().getDir(baseDir, OtmlApplication.getContext().MODE_PRIVATE);
        this.baseDir = lBaseDir;
        if (!lBaseDir.exists())
        {
            if (!lBaseDir.mkdirs())
            {
                throw new RuntimeException(androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat.prefixed(lBaseDir, "Can't create the directory: "));
            }
        }
        // Context.getDir names its directories app_ plus the name under the app data directory, so
        // baseDirectory points to the same path as baseDir.
        File dataDir = OtmlApplication.getContext().getFilesDir().getParentFile();
        File baseDirectory = new File(dataDir, "app_" + this.basePath);

        ArrayStream dirStream = ArrayStream.of(baseDirectory.listFiles(new DirectoryFilter())); // Nota: o.listFiles pode retornar null se uma IOException ocorrer.
        // Only the first subdirectory passing both DirectoryFilter and StoreDirFilter(1) is used.
        // With none, firstDir is empty, storeDir stays null and no migration happens.
        FilteringIterator dirIterator = new FilteringIterator<>(dirStream.iterator, new com.commonsware.cwac.camera.StoreDirFilter(1));
        OptionalValue firstDir;
        if (dirIterator.hasNext())
        {
            firstDir = new OptionalValue<>(dirIterator.next());
        }
        else
        {
            firstDir = OptionalValue.EMPTY;
        }
        File storeDir = null;
        if (firstDir.value != null)
        {
            Object dir = firstDir.value;
            if (dir == null)
            {
                throw new NoSuchElementException("No value present");
            }
            storeDir = new File(baseDirectory, ((File)dir).getName());
        }

        if (storeDir != null && storeDir.exists())
        {
            // The subdirectory is renamed to a sibling called <app_name>_temp, app_<name> is
            // deleted, and the temp directory is renamed back to app_<name>.
            File substituteDir = new File(storeDir.getParentFile().getAbsolutePath()+"_temp");
            storeDir.renameTo(substituteDir);
            storeDir.getParentFile().delete();
            substituteDir.renameTo(storeDir.getParentFile());

            // For each file StoreFileFilter accepts in app_<name>, StringUtils.prependPrefix is
            // called with the file name and "store.", and the result becomes the new name.
            File[] filesArray = storeDir.getParentFile().listFiles(new StoreFileFilter());
            for(File file : filesArray)
            {
                file.renameTo(new File(file.getParentFile(), StringUtils.prependPrefix(file.getName(), "store.")));
            }
        }
    }

	/**
	 * Leaves baseDir and basePath null until parseXml fills them.
	 */
	public ContextHolder()
	{
	}

	/**
	 * The int argument is ignored; the object starts the same as one from the no-argument
	 * constructor.
	 */
	public ContextHolder(int i)
	{
	}

    /**
     * If verifyHash throws, no file is opened, so the existing cache files stay as they were.
     * After that, both files are truncated and rewritten: the content goes to k.r.sav and the
     * signature to k.m.sav. This is the layout readCachedResource reads back.
     */
    public void writeResource(OTMLResourceIdentifier resourceIdentifier, VerifiableResource resource) throws IOException, GeneralSecurityException
    {
        // Ensure that we are only writing a verified resource to storage.
        resource.verifyHash(resourceIdentifier);

        File resourceFile = resourceFile(resourceIdentifier);
        File metaDataFile = metadataFile(resourceIdentifier);

        CipherOutputStream resourceOutputStream = null;
        CipherOutputStream metadataOutputStream = null;
        try
        {
            FileOutputStream resourceFileStream = new FileOutputStream(resourceFile);
            FileOutputStream metadataFileStream = new FileOutputStream(metaDataFile);
            // Each stream gets its own cipher, built from the application key and IV, because a
            // cipher carries state across the data it processes.
            resourceOutputStream = new CipherOutputStream(resourceFileStream, CipherUtils.createEncryptCipher(OtmlApplication.getSymmetricCipherKey(), OtmlApplication.getSymmetricCipherIv()));
            metadataOutputStream = new CipherOutputStream(metadataFileStream, CipherUtils.createEncryptCipher(OtmlApplication.getSymmetricCipherKey(), OtmlApplication.getSymmetricCipherIv()));
            byte[] data = resource.getContent();
            byte[] metaData = resource.getSignature();
            resourceOutputStream.write(data);
            metadataOutputStream.write(metaData);
        }
        finally
        {
            d0_2.a(resourceOutputStream);
            d0_2.a(metadataOutputStream);
        }
    }

    // Rethrows checked parser exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to the type variable is erased, so the original Throwable is thrown without
        // needing a checked-exception declaration. The RuntimeException return type only lets
        // callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
