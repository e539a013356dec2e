/*
 * Picks and shows an icon for a file row: an empty name or a folder shows the URL over a fixed
 * icon, images and videos use a remote URL or an existing local file when present, and everything
 * else shows the URL over an icon chosen by extension. All display goes through ImageLoaderHelper
 * with a drawable as the fallback.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.lorvoza.app.R;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.io.File;

public class FileIconUtil {

    public static void setFileIcon(ImageView imageView, String fileName, String imageUrl, String localPath, boolean isFolder) {
        if(TextUtils.isEmpty(fileName)){
            ImageLoaderHelper.displayImage(imageView, imageUrl, R.drawable.file_others);
            return;
        }
        if(isFolder){
			ImageLoaderHelper.displayImage(imageView, imageUrl, R.drawable.iv_folder_default);
			return;
        }
        // The name is lowercased first, so the lowercase literals below match names written in any
        // case.
        String extName = FileUtil.getExtensionName(fileName.toLowerCase());
        // With a remote URL, image and video types show it over their own icon; other types go on
        // to the chain below, which shows the URL over the type icon.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (isImageExtension(extName)) {
                ImageLoaderHelper.displayImage(imageView, imageUrl, R.drawable.file_jpg);
                return;
            }
            if (isVideoExtension(extName)) {
                ImageLoaderHelper.displayImage(imageView, imageUrl, R.drawable.file_rmvb);
                return;
            }
        } else {
            // Without a URL, a local image or video shows from the file only if the path names an
            // existing regular file; otherwise it falls to the chain below, so a.jpg with a
            // missing path shows file_jpg with the empty URL.
            if (isImageExtension(extName) && isLocalFile(localPath)) {
                ImageLoaderHelper.displayFile(localPath, imageView, R.drawable.file_jpg);
                return;
            }
            if (isVideoExtension(extName) && isLocalFile(localPath)) {
                ImageLoaderHelper.displayFile(localPath, imageView, R.drawable.file_rmvb);
                return;
            }
        }

        // Checked in order, first match wins: report.xls gives file_xlsx, song.mp3 gives file_mp3,
        // and an unknown or absent extension gives file_others.
        int defaultIconRes = isFolder ? R.drawable.iv_folder_default :
                (("doc".equals(extName) || "docx".equals(extName)) ? R.drawable.file_doc
				:
						(("ppt".equals(extName) || "pptx".equals(extName)) ? R.drawable.file_ppt
				:
								("pdf".equals(extName) ? R.drawable.file_pdf
				:
										(("xlsx".equals(extName) || "xls".equals(extName)) ? R.drawable.file_xlsx
				:
												(("rar".equals(extName) || "zip".equals(extName)) ? R.drawable.file_zip
				:
														(isImageExtension(extName) ? R.drawable.file_jpg
				:	
																("mp3".equals(extName) ? R.drawable.file_mp3
				:
																		(isVideoExtension(extName) ? R.drawable.file_rmvb
				:
									("txt".equals(extName) ? R.drawable.file_text :
											R.drawable.file_others )))))))));
        ImageLoaderHelper.displayImage(imageView, imageUrl, defaultIconRes);
    }

    private static boolean isLocalFile(String filePath) {
        // Requires a non-empty path that exists and is a regular file, so directories are
        // rejected.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists() && new File(filePath).isFile();
    }

    public static boolean isImageExtension(String ext){
        return "gif".equals(ext) || "jpeg".equals(ext) || "bmp".equals(ext) || "png".equals(ext) ||
                "psd".equals(ext) || "tiff".equals(ext) || "jpg".equals(ext);
    }

    public static boolean isVideoExtension(String ext){
        return "asf".equals(ext) || "mkv".equals(ext) || "mov".equals(ext) || "3gp".equals(ext) || "mp4".equals(ext) ||
                "rmvb".equals(ext) || "wmv".equals(ext) || "avi".equals(ext);
    }
}
