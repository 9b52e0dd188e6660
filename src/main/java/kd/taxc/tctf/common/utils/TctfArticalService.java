/*
 * Exports tax articles as a zip download. saveDyoFiles first writes each article's text as a .doc
 * file under a working folder, plus a "<number>_附件" subfolder holding its attachments. Attachment
 * bytes come from getInputStreamByFileService. downloadZip then zips that same folder into
 * BASE_PATH, publishes the zip as a temp-file URL, registers download permission for it and hands
 * it to the form view. Finally it deletes both the zip and the working folder. Both calls must get
 * the same uuidBasePath, ending in a separator, and saveDyoFiles must run first.
 */
package kd.taxc.tctf.common.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.url.UrlService;
import kd.taxc.bdtaxr.common.tctb.common.util.PermissionUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class TctfArticalService {

    private  static  final Log logger = LogFactory.getLog(TctfArticalService.class);

    /**
     * Ends with a separator so a sequence number can be appended directly to form the zip path.
     */
    public static final String BASE_PATH = System.getProperty("user.home") +
            File.separator + "article" + File.separator;

    /**
     * Writes one .doc file per article, named by its number, and then copies that article's
     * attachments. A failure on one article is logged, and the loop moves on to the next.
     */
    public static void saveDyoFiles(DynamicObject[] dynamicObjects,String uuidBasePath)  {
        for (DynamicObject dyo : dynamicObjects) {
            String richTextEditor = dyo.getString("text");
            // Wraps the stored rich text in html tags so the body saved in the .doc is an HTML
            // fragment.
            String text = "<html>"+richTextEditor+"</html>";
            String billno = dyo.getString("number");
            //下附件
            List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("tctf_tax_article", dyo.getLong("id"), "attachmentpanelap");
            // Replaces a null or empty attachment list with an empty list, so saveAttach returns
            // at once.
            if (CollectionUtils.isEmpty(attachments)){
                attachments = new ArrayList<>();
            }
            // Encodes the text as GBK; characters GBK cannot represent become the charset's
            // replacement bytes.
            byte[] buf = text.getBytes(Charset.forName("GBK"));
            FileOutputStream fout  = null;
            try(
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buf);
                    // 创建的是.doc文件
                    POIFSFileSystem poifsFileSystem = new POIFSFileSystem();
            ) {
                // uuidBasePath is joined to the number without a separator, which is why it must
                // end in one. If the number climbs out with "..", isWithin rejects the path. If
                // normalize returns null, new File throws, and the catch below logs it.
                File file = new File(FilenameUtils.normalize(uuidBasePath +billno+".doc"));
                if (!isWithin(uuidBasePath, file)) {
                    throw new IOException("文件路径无效: " + billno);
                }
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                fout = new FileOutputStream(file);

                DirectoryEntry directory = poifsFileSystem.getRoot();
                // Stores the HTML bytes as the "WordDocument" stream of an OLE2 container, which
                // is then written to the .doc file.
                directory.createDocument("WordDocument", byteArrayInputStream);
                poifsFileSystem.writeFilesystem(fout);
            } catch (Exception e){
                logger.info("下载正文失败{}" ,e.getMessage() );
            }finally {
                try {
                    if (fout != null) {
                        fout.close();
                    }
                } catch (IOException e) {
                    // ignore
                }
            }
            // Runs even when writing the .doc failed, so attachments can be saved for an article
            // with no body file.
            saveAttach(uuidBasePath,billno, attachments);
        }
    }

    /**
     * @description : 下载附件
     */
    private static void saveAttach(String uuidBasePath, String number, List<Map<String, Object>> attachments) {
        if (CollectionUtils.isEmpty(attachments)){
            return;
        }
        FileOutputStream attachOut = null;
        try {
            int readLength = 0;
            // Folder name is the localized "%s_附件" pattern filled with the article number.
            String dirName = String.format(ResManager.loadKDString("%s_附件","TctfArticalService_0","taxc-tctf"),number);

            File dirFile = new File(FilenameUtils.normalize(uuidBasePath +dirName+File.separator));
            if (!isWithin(uuidBasePath, dirFile)) {
                logger.info("下载附件失败");
                return;
            }
            // Only the parent, the working folder, is created here. The attachment folder itself
            // is created in the loop, through attachFile.getParentFile().
            if (!dirFile.exists()) {
                dirFile.getParentFile().mkdirs();
            }
            for (Map<String, Object> map : attachments) {
                // A missing name or url becomes the string "null".
                String name = String.valueOf(map.get("name"));
                String url = String.valueOf(map.get("url"));
                File attachFile = new File(FilenameUtils.normalize(uuidBasePath +dirName+File.separator+name));
                // Skips any attachment whose name resolves outside the attachment folder.
                if (!isWithin(dirFile.getPath(), attachFile)) {
                    continue;
                }
                if (!dirFile.exists()) {
                    attachFile.getParentFile().mkdirs();
                }
                //最终全路径
                attachOut = new FileOutputStream(attachFile);
                byte[] buffer = new byte[512];
                // A failure to open or read the attachment is logged and its partial file removed,
                // and the next attachment is still processed.
                try (InputStream inputStream = getInputStreamByFileService(url);){
                    while ((readLength = inputStream.read(buffer, 0, 512)) != -1) {
                        attachOut.write(buffer, 0, readLength);
                    }
                } catch (IOException | RuntimeException e) {
                    logger.info("下载附件失败{}", e.getMessage());
                    attachOut.close();
                    attachFile.delete();
                }
                // After a failed copy the stream was already closed in the catch; closing a
                // FileOutputStream again has no effect.
                attachOut.close();
            }
        } catch (IOException e) {
            logger.info("下载附件失败");
        }
    }


    /**
     * Canonical paths resolve ".." and symbolic links. Path.startsWith compares whole name
     * elements, so "/base2/x" does not count as within "/base".
     */
    private static boolean isWithin(String basePath, File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(new File(basePath).getCanonicalFile().toPath());
    }

    /**
     * Strips the domain context prefix from the URL. URLs containing "tempfile" are read from the
     * temp file cache. For any other URL, the file service path is the text after "path=/" up to
     * the first "&". For example, ".../download?path=/dir/f.pdf&x=1" gives "dir/f.pdf". A URL
     * without "path=/" throws ArrayIndexOutOfBoundsException, which saveAttach catches as a
     * RuntimeException.
     */
    public static InputStream getInputStreamByFileService(String url) {
        url = url.replace(UrlService.getDomainContextUrl(), "");
        if (url.contains("tempfile")) {
            TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
            return tempFileCache.getInputStream(url);
        }
        FileService attachmentFileService = FileServiceFactory.getAttachmentFileService();
        String[] urlParam = url.split("path=/");
        String filePath = urlParam[1];
        if (filePath.contains("&")) {
            String[] split = filePath.split("&");
            filePath = split[0];
        }
        return attachmentFileService.getInputStream(filePath);
    }


    /**
     * @description : 文件夹压缩
     * @param folderPath 要压缩得文件夹路径
     * @param zipFilePath 压缩包要放置的路径 路径+名称
     */
    public static void zipFolder(String folderPath, String zipFilePath) throws IOException {
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        try {
            fos = new FileOutputStream(zipFilePath);
            zos = new ZipOutputStream(fos);
            // The top folder starts with an empty prefix, so its own name becomes the first
            // element of every entry.
            addFolderToZip("", new File(FilenameUtils.normalize(folderPath)), zos);
        } finally {
            // Closing the zip stream writes the central directory and closes fos too; the second
            // close has no effect.
            if (zos != null) {
                zos.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    private static void addFolderToZip(String parentPath, File folder, ZipOutputStream zos) throws IOException {
        // listFiles returns null when the path is not a readable directory, and requireNonNull
        // then throws NullPointerException.
        for (File file : Objects.requireNonNull(folder.listFiles())) {
            if (file.isDirectory()) {
                // Passes down only the current folder's name as the prefix. For example,
                // root/sub/f.doc is stored as "root/sub/f.doc".
                addFolderToZip("" + folder.getName() + File.separator, file, zos);
            } else {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    // Entries keep the path from the zipped folder down, that folder included.
                    String path  =  parentPath + folder.getName() + File.separator + file.getName();
                    if (path.contains("\\")){
                        path = path.replace("\\",File.separator);
                    }
                    ZipEntry zipEntry = new ZipEntry(path);
                    zos.putNextEntry(zipEntry);
                    byte[] bytes = new byte[1024];
                    int length;
                    while ((length = fis.read(bytes)) >= 0) {
                        zos.write(bytes, 0, length);
                    }
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
            }
        }
    }



    /**
     * Zips the working folder, publishes the zip through the temp file cache and starts the
     * browser download. A failure at any step is logged, not thrown.
     */
    public static void downloadZip(String seqNo,String uuidBasePath,IFormView formView){
        String format = DateUtils.format(new Date(), "yyyy-MM-dd");
        // The zip is named by seqNo under BASE_PATH. The download name shown to the user is built
        // separately from today's date.
        String zipFilePath = FilenameUtils.normalize(BASE_PATH + seqNo + ".zip");
        String fileName = String.format(ResManager.loadKDString("数据_%s","TctfArticalService_1","taxc-tctf"), format);
        FileInputStream fileInputStream = null;
        try {
            //压缩成zip包
            zipFolder(uuidBasePath,zipFilePath);
            //临时文件转url
            File zipFile = new File(zipFilePath);
            fileInputStream = new FileInputStream(zipFile);
            // 5000 is passed as the cache's timeout argument for the stored file.
            String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName + ".zip", fileInputStream, 5000);
            url = downControlByurls(url);
            // With a null view the URL is still created and registered, but no download is
            // started.
            if (formView != null) {
                formView.download(url);
            }
        }catch (Exception e){
            logger.error("导出zip失败{}" ,e.getMessage() );
        }finally {
            // Cleanup runs whether or not the export succeeded, so the zip and the whole working
            // folder are gone once this returns.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                FileUtils.delete(new File(zipFilePath));
                FileUtils.deleteDirectory(new File(FilenameUtils.normalize(uuidBasePath)));
            }catch (IOException e){
                logger.error("删除数据失败{}" ,e.getMessage() );
            }
        }
    }

    /**
     * Registers the URL in the temp-file permission cache for the tctf app and the article entity,
     * so the download is permitted, then returns the URL unchanged.
     */
    private static String downControlByurls(String url) {
        String entityNum = "tctf_tax_article";
        PermissionUtils.putTempFilePermissionCache(url, "tctf", entityNum,"4730fc9f000007ae");
        return url;
    }
}
