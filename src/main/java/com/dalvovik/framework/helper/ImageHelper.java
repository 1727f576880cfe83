/*
 * Image file helpers built on ImageIO: thumbnails that shrink an image to fit a box while keeping
 * its proportions, a watermark drawn onto a copy of an image, and download through
 * FileHelper.fileGrab. Output is written as JPEG only when the chosen name ends in ".jpg", in any
 * case, and as PNG otherwise. Missing parent directories of the output are created.
 */
package com.dalvovik.framework.helper;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageHelper {

    /**
     * Throws IOException when the path is not an existing regular file.
     */
    public static void createThumbnail(String fileName,String thumbnailFileName,int thumbnailMaxWidth , int thumbnailMaxHeight) throws IOException {
        File file = new File(fileName);
        if(file==null || !file.isFile() || !file.exists()) throw new IOException("Can not found the file:"+fileName);
        createThumbnail(file,thumbnailFileName,thumbnailMaxWidth,thumbnailMaxHeight);
    }
    
    public static void createThumbnail(File file,String thumbnailFileName,int thumbnailMaxWidth , int thumbnailMaxHeight) throws IOException {
        String fileName = file.getName();
        String ext = FileHelper.getExtendName(fileName,"").toLowerCase();
        // The format follows the source name, not thumbnailFileName, and ".jpeg" also becomes PNG.
        if(!"jpg".equals(ext)) ext = "png";
        new File(thumbnailFileName).getAbsoluteFile().getParentFile().mkdirs();
        // Opening the stream creates or empties the output before the source is read.
        FileOutputStream thumbnailFile = new FileOutputStream(thumbnailFileName);
        try {
            BufferedImage bufferedImage = ImageIO.read(file);
            if(bufferedImage == null) throw new IOException("Not a readable image:"+file.getPath());
            if(bufferedImage.getHeight()>thumbnailMaxHeight || bufferedImage.getWidth()>thumbnailMaxWidth) {
                double heightRatio = (double)bufferedImage.getHeight()/thumbnailMaxHeight;
                double widthRatio = (double)bufferedImage.getWidth()/thumbnailMaxWidth;
                // The larger ratio makes both sides fit. For 800x600 into 193x200 the ratios are
                // 4.145 and 3, so 800/4.145 gives 193 and 600/4.145 gives 144.
                double ratio = heightRatio > widthRatio ? heightRatio:widthRatio;
                int height = (int)(bufferedImage.getHeight()/ratio);
                int width = (int)(bufferedImage.getWidth()/ratio);
                Image thumbnailImg = bufferedImage.getScaledInstance(width,height,Image.SCALE_SMOOTH);
                // TYPE_INT_RGB keeps no alpha channel.
                BufferedImage thumbnailImage = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
                thumbnailImage.getGraphics().drawImage(thumbnailImg,0,0,null);
                ImageIO.write(thumbnailImage,ext,thumbnailFile);
                thumbnailFile.close();            
            } else {
                // Smaller images are copied byte for byte in their own format. The stream is
                // closed first so copyFile writes to a released file.
                thumbnailFile.close();
                FileHelper.copyFile(file.getPath(),thumbnailFileName);
            }        
        } finally {
            // Repeats the close for the paths that throw; closing an already closed
            // FileOutputStream has no effect.
            thumbnailFile.close();
        }
    }
    
    public static void addWaterMark(String sourceFile,String waterMarkFile,String distFile,int x ,int y) throws IOException {
        File srcFile = new File(sourceFile);
        Image srcImage = ImageIO.read(srcFile);
        int srcWidth = srcImage.getWidth(null);
        int srcHeight = srcImage.getHeight(null);
        Image waterMarkImage = ImageIO.read(new File(waterMarkFile));
        BufferedImage tag = new BufferedImage(srcWidth, srcHeight, BufferedImage.TYPE_INT_RGB); 
        // The watermark is drawn onto the source image itself at x,y, and the result is then
        // copied onto an RGB canvas of the same size.
        srcImage.getGraphics().drawImage(waterMarkImage,x,y,null);
        tag.getGraphics().drawImage(srcImage, 0, 0, null);
        String ext = FileHelper.getExtendName(distFile,"").toLowerCase();
        if(!"jpg".equals(ext)) ext = "png";
        File dFile = new File(distFile).getAbsoluteFile();
        if(!dFile.getParentFile().exists()) {
            dFile.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(distFile);
        ImageIO.write(tag,ext,out);
        out.close(); 
    }
    
    public static boolean imageGrabber(String reqURL,String fileName) {
        return FileHelper.fileGrab(reqURL,fileName);
    }
    
    public static void main(String[] args) throws Exception{
        ImageHelper.createThumbnail("C:\\Administrator文档和收藏夹\\My Pictures\\353990yt2.jpg","d:\\152_7_4.jpg",193,200);
    }
}
