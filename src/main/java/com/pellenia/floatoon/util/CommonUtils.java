/*
 * Static helpers for an Android character app: JSON and image files under the app's internal files
 * directory, and character data loaded from bundled assets or from custom_characters. It also
 * times surveys through default SharedPreferences, exports and imports a character as a zip
 * archive, and edits bitmaps based on their non-transparent pixels. Character lookups branch on
 * isCustom: custom characters are read from files/custom_characters/<name>, the rest from the
 * asset folder of the same name. saveImages and readImages pair up through frame-<n>.png names and
 * a length-then-name sort. exportCharacter and importCharacter share one archive layout: data.json
 * plus one subfolder per animation, relative to the character folder.
 */
package com.pellenia.floatoon.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pellenia.floatoon.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Only static members; the private constructor blocks instances.
     */
    private CommonUtils(){}

    /**
     * Serializes data with a pretty-printing Gson into files/<path>, replacing any content. An
     * IOException, for example from a missing parent directory, is rethrown as
     * IllegalArgumentException carrying only its message.
     */
    public static void writeJson(Context context, String path, Object data){
        // path is relative to the app's internal files directory
        final File file = new File(context.getFilesDir()+"/"+path);

        final Gson gson = new GsonBuilder().setPrettyPrinting().create();

        //write the data to the file as pretty-printed JSON
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(data, writer);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Deserializes files/<path> into the given type. The file is created empty first when absent,
     * so a first read does not fail on a missing file. Creation errors surface as RuntimeException
     * and read errors as IllegalArgumentException with only the message.
     */
    public static Object readJson(Context context, String path, Type type){
        // path is relative to the app's internal files directory; a missing file is created empty
        final File file = new File(context.getFilesDir()+"/"+path);

        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        final Gson gson = new GsonBuilder().setPrettyPrinting().create();

        //read the data from the file
        try (Reader reader = new FileReader(file)) {
            return gson.fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * A null fileName selects the same private file PreferenceManager uses for default
     * preferences; the survey methods below all pass null.
     */
    public static SharedPreferences getSharedPreference(Context context, String fileName){
        if(fileName == null){
            return context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        } else {
            return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
    }

    /**
     * Writes each non-null bitmap as PNG into files + dirName. The path is joined by plain
     * concatenation, so dirName needs a leading separator: "/walk" gives files/walk. Without
     * clearBefore, older frames with higher numbers than the new set stay in the folder.
     */
    public static void saveImages(Bitmap[] bitmaps, String dirName, Context context, boolean clearBefore) {

        String path = context.getFilesDir().getAbsolutePath();
        File directory = new File(path+dirName);
        directory.mkdirs();

        if(clearBefore){
            File[] files = directory.listFiles();
            if(files != null){
                for(File file : files){
                    file.delete();
                }
            }

        }

        // index counts only saved frames, so null entries leave no gaps: {a, null, b} become
        // frame-0.png and frame-1.png.
        int index = 0;

        for(Bitmap bit : bitmaps){
            if(bit == null){
                continue;
            }

            String filePath = "frame-" + index + ".png";
            File file = new File(directory, filePath);

            // An existing file is removed first; FileOutputStream creates the file again in either
            // branch.
            if(file.exists()) {
                file.delete();
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the encoder ignores the quality value 90.
                bit.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            index += 1;

        }

    }

    /**
     * Reads the whole stream line by line into one string and parses it as a JSONObject. Line
     * breaks are dropped, which JSON allows between tokens. Closing the BufferedReader also closes
     * inputStream. I/O and parse errors surface as RuntimeException.
     */
    public static JSONObject getJSONObject(InputStream inputStream){
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while (true)
        {
            try {
                if ((line = br.readLine()) == null) break;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            sb.append(line);
        }
        try {
            br.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        try {
            return new JSONObject(sb.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Both names are appended to the files path without a separator, so each needs a leading "/".
     * An existing target directory is deleted recursively first, because File.renameTo does not
     * move onto a directory that still holds files.
     */
    public static void renameDir(String oldName, String newName, Context context){
        String path = context.getFilesDir().getAbsolutePath();
        File oldDir = new File(path+oldName);
        File newDir = new File(path+newName);

        if(newDir.exists()){
            deleteDirectory(newDir);
        }

        oldDir.renameTo(newDir);

    }

    /**
     * Root folder for user-made characters; the per-character methods below build the same path
     * themselves.
     */
    public static File getCustomCharactersPath(Context context){
        return new File(context.getFilesDir()+"/custom_characters");
    }

    /**
     * Any name containing "c1" counts as custom and is looked up in internal storage instead of
     * assets; a null name throws NullPointerException.
     */
    public static boolean isCustom(String productName){
        return productName.contains("c1");
    }

    /**
     * Opens info.json from files/custom_characters/<name> for custom characters, or from the asset
     * folder <name> otherwise. The caller owns the stream and must close it; a missing file
     * becomes a RuntimeException.
     */
    public static InputStream getCharacterInfo(Context context, String productName){
        try {
            if (isCustom(productName)) {
                return new FileInputStream(context.getFilesDir() + "/custom_characters/" + productName + "/info.json");
            } else {
                // Asset paths are relative to the assets root, so no leading slash is used here.
                return context.getAssets().open(productName + "/info.json");
            }
        } catch (IOException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Same branching as getCharacterInfo, for animator.json, returned as a Reader that uses the
     * platform default charset.
     */
    public static Reader getAnimDataReader(Context context, String productName){
        try {
            if (isCustom(productName)) {
                return new FileReader(context.getFilesDir() + "/custom_characters/" + productName + "/animator.json");
            } else {
                return new InputStreamReader(context.getAssets().open(productName + "/animator.json"));
            }
        } catch (IOException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns entry names, not full paths, of the character's folder. For custom characters
     * File.list yields null when the folder is missing.
     */
    public static String[] getAllPathsOfCustomCharacter(Context context, String productName){
        if(isCustom(productName)){
            return new File(context.getFilesDir() + "/custom_characters/" + productName).list();
        } else {
            try {
                return context.getAssets().list(productName);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Custom characters share one bundled placeholder, custom_thumbnail.png; built-in ones use
     * <name>/thumbnail.png.
     */
    public static InputStream getThumbnailImage(Context context, String productName){
        try {
            if (isCustom(productName)) {
                return context.getAssets().open("custom_thumbnail.png");
            } else {
                return context.getAssets().open(productName + "/thumbnail.png");
            }
        } catch (IOException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads back frames written by saveImages from files + dirName (leading "/" needed) into an
     * array of exactly size slots. Files beyond size are ignored and missing ones leave null
     * slots; a missing folder gives an all-null array.
     */
    public static Bitmap[] readImages(String dirName, int size, Context context) {
        String path = context.getFilesDir().getAbsolutePath();
        File directory = new File(path+dirName);

        File[] files = directory.listFiles();

        Bitmap[] bitmaps = new Bitmap[size];

        if(files != null){
            // Shorter names first, so frame-2 comes before frame-10
            Arrays.sort(files, (f1, f2) -> f1.getName().length() != f2.getName().length()
                    ? f1.getName().length() - f2.getName().length()
                    : f1.getName().compareToIgnoreCase(f2.getName()));

            for(int i=0; i < files.length && i < size; i++){
                // decodeFile returns null for a file it cannot decode, so slots inside the file
                // count can also be null.
                bitmaps[i] = BitmapFactory.decodeFile(files[i].getAbsolutePath());
            }
        }

        return bitmaps;

    }

    /**
     * Decodes every entry of an asset folder in AssetManager.list order. An unlistable folder
     * gives an empty array. Otherwise the array length equals the entry count, and an entry that
     * cannot be opened, such as a subfolder, or cannot be decoded stays null.
     */
    public static Bitmap[] getBitmapsFromAssets(String dirName, Context context) {
        AssetManager am = context.getAssets();

        String [] files = null;
        try {
            files = am.list(dirName);
        } catch (IOException ignored) {
            return new Bitmap[0];
        }
        if(files == null){
            return new Bitmap[0];
        }
        Bitmap[] bitmaps = new Bitmap[files.length];

        for(int i=0; i < files.length; i++){
            InputStream inputStream = null;
            try {
                inputStream = am.open(dirName+"/"+files[i]);
            } catch (IOException ignored) {
                continue;
            }
            bitmaps[i] = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }

        return bitmaps;
    }

    /**
     * Acts only once. While surveyLimit is still at its -1 default, it stores a random limit in
     * milliseconds, clears latestSurvey and starts lastSurveyDate at now.
     */
    public static void storeSurveyLimit(Context context){
        SharedPreferences sharedPreferences = getSharedPreference(context, null);

        long lastSurvey = sharedPreferences.getLong("surveyLimit", -1);

        if(lastSurvey != -1){
            return;
        }

        // computed as long, as in isTimeForNextSurvey: more than 24 days in millis overflows an int
        long randomDays = ThreadLocalRandom.current().nextInt(25, 36) * (long) daysToMillis(1);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing latestSurvey makes the next isNewSurvey call return true for any id.
        editor.putString("latestSurvey", null);
        editor.putLong("surveyLimit", randomDays);
        editor.putLong("lastSurveyDate", new Date().getTime());
        editor.apply();
    }

    /**
     * Returns true when last differs from the stored latestSurvey, including the first call when
     * nothing is stored; it then records last and resets lastSurveyDate to now. The same id a
     * second time returns false and leaves the date alone. A null last always counts as new,
     * because the stored value then stays null.
     */
    public static boolean isNewSurvey(Context context, String last) {
        SharedPreferences sharedPreferences = getSharedPreference(context, null);
        String previousLatestSurvey = sharedPreferences.getString("latestSurvey", null);
        if (previousLatestSurvey == null || !previousLatestSurvey.equals(last)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("latestSurvey", last);
            editor.putLong("lastSurveyDate", new Date().getTime());
            editor.apply();

            return true;
        }
        return false;
    }

    /**
     * Due when lastSurveyDate plus a limit lies in the past. The limit is 30 days, cut to 3 days
     * while the last survey date is before install time plus 3 days. With no stored date (-1) the
     * short limit applies and the result is true: -1 + 259,200,000 ms is long before now.
     */
    public static boolean isTimeForNextSurvey(Context context){
        SharedPreferences sharedPreferences = getSharedPreference(context, null);

        long lastSurveyDate = sharedPreferences.getLong("lastSurveyDate", -1);

        // computed as long, 30 days in millis does not fit in an int
        long limit = 30L * daysToMillis(1);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            Date dateFirstInstall = new Date(packageInfo.firstInstallTime);
            // daysToMillis(3) is 259,200,000, well inside int range.
            if(lastSurveyDate < (dateFirstInstall.getTime() + daysToMillis(3))){
                limit = daysToMillis(3);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not possible
        }

        return lastSurveyDate + limit < new Date().getTime();
    }

    /**
     * Day-first pattern in the device's default time zone; Locale.US keeps the digits ASCII.
     */
    public static String getFormattedDate(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.US);
        return sdf.format(new Date(time));
    }

    /**
     * Random alphanumeric string drawn with java.util.Random. The first character comes from the
     * 52 letters at the start of saltChars, the rest from all 62 characters. The first loop always
     * adds one character, so a length of 0 or less still yields one letter.
     */
    public static String getSaltString(int length) {
        StringBuilder salt = new StringBuilder();
        String saltChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        Random rnd = new Random();

        // the first character is always a letter
        while (salt.length() < 1) {
            // nextFloat is in [0, 1), so index stays within 0..51; 0.5, for example, gives 26, the
            // letter 'a'.
            int index = (int) (rnd.nextFloat() * 52);
            salt.append(saltChars.charAt(index));
        }

        while (salt.length() < length) {
            int index = (int) (rnd.nextFloat() * saltChars.length());
            salt.append(saltChars.charAt(index));
        }
        return salt.toString();
    }

    /**
     * Replaces destDir with a copy of srcDir, both relative to the internal files directory. If
     * the source is not an existing directory, IllegalArgumentException is thrown before anything
     * is deleted.
     */
    public static void copyFiles(Context context, String srcDir, String destDir){
        File sourceDirectory = new File(context.getFilesDir(), srcDir);
        File destinationDirectory = new File(context.getFilesDir(), destDir);

        // Check if the source directory exists and is a directory
        if (!sourceDirectory.exists() || !sourceDirectory.isDirectory()) {
            throw new IllegalArgumentException("Source directory does not exist or is not a directory: " + sourceDirectory.getPath());
        }

        // Replace any existing destination directory with an empty one
        if (destinationDirectory.exists()) {
            deleteDirectory(destinationDirectory);
        }
        // mkdirs also creates any missing parents of the destination.
        destinationDirectory.mkdirs();

        // Copy the directory content
        copyDirectory(sourceDirectory, destinationDirectory);
    }

    /**
     * Depth-first: children are deleted before their folder, since File.delete only removes empty
     * directories. Nothing is returned, and a failed delete leaves that entry in place.
     */
    public static void deleteDirectory(File directory) {
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteDirectory(child);
                }
            }
        }
        directory.delete();
    }
    /**
     * Streams src into destFile in 1 KB chunks, overwriting destFile, and closes src once the copy
     * finishes; try-with-resources closes destFile's stream.
     */
    public static void copyFile(InputStream src, File destFile) throws IOException {
        try (OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // The > 0 test ends the loop at end of stream, where read returns -1.
            while ((length = src.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            src.close();
        }
    }

    /**
     * Opens src and hands it to the stream overload, which closes it.
     */
    public static void copyFile(File src, File destFile) throws IOException {
        copyFile(new FileInputStream(src), destFile);
    }

    /**
     * Builds a content URI through the FileProvider with authority <package>.fileprovider, so
     * zipFile must lie under a path that provider exposes. The read-grant flag lets the app picked
     * in the chooser read that URI.
     */
    private static void shareZipFile(Context context, File zipFile) {
        Uri uri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".fileprovider",  // Ensure proper authorities configuration in the manifest
                zipFile
        );

        Intent shareIntent = new Intent(Intent.ACTION_SEND)
                .setType("application/zip")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Wrap intent in a chooser
        Intent chooserIntent = Intent.createChooser(shareIntent, "Share .vpet file");
        context.startActivity(chooserIntent);
    }

    /**
     * Same depth-first deletion as deleteDirectory; used for the temporary export and import
     * folders.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }
    /**
     * Builds cache/export_<millis>/custom_characters/<name> and writes petData there as data.json.
     * It copies every animation subfolder of the stored character, zips that folder's contents and
     * saves the bytes to Downloads. The temporary folder is removed before the save result is
     * checked, so a failed save still cleans up and then throws IOException.
     */
    public static void exportCharacter(Context context, FPetData petData, String characterName, String extension) throws IOException {
        // 1. Create temporary directory
        File tempDir = new File(context.getCacheDir(), "export_" + System.currentTimeMillis());
        File characterDir = new File(tempDir, "custom_characters/" + characterName);
        // mkdirs also creates export_<millis> and custom_characters above the character folder.
        characterDir.mkdirs();

        // 2. Write FPetData to JSON
        File jsonFile = new File(characterDir, "data.json");
        try (FileWriter writer = new FileWriter(jsonFile)) {
            // Plain Gson, not pretty-printed; importCharacter reads the file back with a default
            // Gson as well.
            Gson gson = new Gson();
            gson.toJson(petData, writer);
        }

        // 3. Copy animation directories
        copyAnimationDirectories(context, characterDir, characterName);

        // 4. Create .vpet file (zip format)
        File vpetFile = new File(tempDir, characterName + extension);
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(vpetFile))) {
            // The empty prefix makes entry names relative to the character folder, such as
            // data.json and walk/frame-0.png, with no custom_characters prefix; importCharacter
            // expects this layout.
            zipDirectory(characterDir, zipOutputStream, "");
        }

        // 5. Save .vpet file to Downloads folder
        byte[] vpetFileBytes = readFileToBytes(vpetFile);
        // The Downloads name always ends in .vpet, whatever extension named the temporary zip.
        boolean saved = saveToDownloads(context, vpetFileBytes, characterName + ".vpet", "application/x-vpet");

        // 6. Clean up temporary directory
        deleteRecursive(tempDir);
        if (!saved) {
            throw new IOException("Could not save " + characterName + ".vpet to Downloads");
        }
    }

    /**
     * Reads the whole file into one byte array in 1 KB chunks; read returns -1 only at end of
     * file.
     */
    public static byte[] readFileToBytes(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file); ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int bytesRead;

            while ((bytesRead = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            return bos.toByteArray();
        }
    }

    /**
     * Copies only the subfolders of files/custom_characters/<name>. Plain files at that level are
     * skipped, so the data.json written just before is the one that gets archived.
     */
    private static void copyAnimationDirectories(Context context, File characterDir, String characterName) {
        File customCharactersDir = new File(context.getFilesDir(), "custom_characters/" + characterName);

        List<String> animationDirs = getAnimationDirectoryNames(customCharactersDir);

        for (String anim : animationDirs) {
            File source = new File(customCharactersDir, anim);
            File destination = new File(characterDir, anim);
            copyDirectory(source, destination);
        }
    }

    /**
     * Returns only the names of immediate subdirectories, through the isDirectory filter;
     * characterDir must exist, since listFiles returns null for a missing folder.
     */
    private static List<String> getAnimationDirectoryNames(File characterDir) {
        return Arrays.stream(characterDir.listFiles(File::isDirectory))
                .map(File::getName)
                .collect(Collectors.toList());

    }

    /**
     * Recursive copy: folders are created with mkdirs and walked, and files are streamed in 1 KB
     * chunks. An IOException on one file is printed and the copy goes on with the rest, so the
     * target can end up partial.
     */
    private static void copyDirectory(File sourceLocation, File targetLocation) {
        if (sourceLocation.isDirectory()) {
            targetLocation.mkdirs();
            File[] files = sourceLocation.listFiles();
            if (files != null) {
                for (File file : files) {
                    File newFile = new File(targetLocation, file.getName());
                    copyDirectory(file, newFile);
                }
            }
        } else {
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Writes each child of folder as a zip entry named parentDirectory + name. Folders get their
     * own entry ending in "/" and are walked with that prefix, which keeps nesting: walk/ then
     * walk/frame-0.png. File entries are left open, and the next putNextEntry or closing the
     * stream finishes them.
     */
    private static void zipDirectory(File folder, ZipOutputStream zipOutputStream, String parentDirectory) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) return;

        for (File file : files) {
            if (file.isDirectory()) {
                String folderPath = parentDirectory + file.getName() + "/";
                zipOutputStream.putNextEntry(new ZipEntry(folderPath));
                zipOutputStream.closeEntry();
                zipDirectory(file, zipOutputStream, folderPath);
            } else {
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    ZipEntry zipEntry = new ZipEntry(parentDirectory + file.getName());
                    zipOutputStream.putNextEntry(zipEntry);

                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = fileInputStream.read(buffer)) > 0) {
                        zipOutputStream.write(buffer, 0, length);
                    }
                }
            }
        }
    }

    /**
     * Non-cancelable dialog showing R.layout.progress_dialog; the caller shows and dismisses it.
     */
    public static AlertDialog createSaveDialog(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(R.layout.progress_dialog);
        return dialogBuilder.create();
    }

    /**
     * Case-insensitive check for .png, .jpg and .jpeg endings; toLowerCase uses the default
     * locale.
     */
    private static boolean isImageFile(File f) {
        String name = f.getName().toLowerCase();
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
    }
    /**
     * Scales down so the longer side equals pixel and keeps the aspect ratio. A negative pixel, or
     * a bitmap already within pixel on both sides, is returned as is, not copied. For example,
     * 400x200 with pixel 100 gives scale 0.25 and 100x50.
     */
    public static Bitmap reduceBitmapResolution(Bitmap originalBitmap, int pixel) {
        if (pixel < 0) {
            return originalBitmap;
        }
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        // If both dimensions are already <= pixel, return original
        if (originalWidth <= pixel && originalHeight <= pixel) {
            return originalBitmap;
        }

        // Compute scale factor so that max dimension = pixel
        float scale = (float) pixel / Math.max(originalWidth, originalHeight);

        // Compute new width & height
        int newWidth = Math.round(originalWidth * scale);
        int newHeight = Math.round(originalHeight * scale);

        // Use filtering for better quality
        return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
    }
    /**
     * Uses MediaStore from Android 10 (API 29, Q) on and a direct file write before that. Returns
     * true only when the bytes were written.
     */
    public static boolean saveToDownloads(Context context, byte[] data, String fileName, String mimeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveViaMediaStore(context, data, fileName, mimeType);
        } else {
            return saveViaLegacyMethod(context, data, fileName, mimeType);
        }
    }

    /**
     * Looks up a Downloads row with the same display name and overwrites it, otherwise inserts a
     * new row. The row is held at IS_PENDING 1 while the bytes are written and set to 0
     * afterwards, so other apps do not see a half-written file. Rows inserted here are deleted
     * again if writing fails; reused rows are kept.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private static boolean saveViaMediaStore(Context context, byte[] data, String fileName, String mimeType) {
        ContentResolver resolver = context.getContentResolver();
        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        Uri fileUri = null;
        boolean isNewEntry = false;

        try {
            // First check if file exists
            String[] projection = new String[]{MediaStore.MediaColumns._ID};
            String selection = MediaStore.MediaColumns.DISPLAY_NAME + "=?";
            String[] selectionArgs = new String[]{fileName};

            try (Cursor cursor = resolver.query(collection, projection, selection, selectionArgs, null)) {
                // Only the first matching row is used when several share the name.
                if (cursor != null && cursor.moveToFirst()) {
                    // File exists, get its URI
                    @SuppressLint("Range") long fileId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                    fileUri = ContentUris.withAppendedId(collection, fileId);
                }
            }

            if (fileUri == null) {
                // File doesn't exist, create new entry
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                // insert returns null when the provider refuses the row; nothing exists to clean
                // up then.
                fileUri = resolver.insert(collection, values);
                isNewEntry = true;
                if (fileUri == null) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // For existing files, we need to mark as pending if not already
        if (!isNewEntry) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            // Existing rows are set pending too, so the overwrite stays hidden until it is
            // complete.
            resolver.update(fileUri, values, null, null);
        }

        // Mode "w" truncates an existing file's content before writing.
        try (OutputStream out = resolver.openOutputStream(fileUri, "w")) {
            if (out == null) {
                // If we created a new entry but couldn't write, delete it
                if (isNewEntry) {
                    resolver.delete(fileUri, null, null);
                }
                return false;
            }
            out.write(data);

            // Mark as not pending anymore
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(fileUri, values, null, null);
            return true;

        } catch (IOException e) {
            // Clean up if we created a new entry but failed to write
            if (isNewEntry && fileUri != null) {
                resolver.delete(fileUri, null, null);
            }
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes straight into the public Downloads folder, replacing a file with the same name. It
     * then asks the media scanner to index the file; the scan runs asynchronously and has no
     * callback.
     */
    private static boolean saveViaLegacyMethod(Context context, byte[] data, String fileName, String mimeType) {
        File downloadsDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);

        if (!downloadsDir.exists() && !downloadsDir.mkdirs()) {
            return false;
        }

        File file = new File(downloadsDir, fileName);

        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(data);

            // Scan so the file is picked up by the media store
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{file.getAbsolutePath()},
                    new String[]{mimeType},
                    null
            );

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Unpacks the archive at vpetUri into cache/import_<millis>, parsing data.json instead of
     * writing it to disk. It then moves the extracted folder to
     * files/custom_characters/<characterName> and returns the parsed data, which is null if the
     * archive holds no data.json. Entries land directly in the character folder, matching
     * exportCharacter's layout.
     */
    public static FPetData importCharacter(Context context, Uri vpetUri, String characterName) throws IOException {
        // 1. Create temporary directory for extraction
        File tempDir = new File(context.getCacheDir(), "import_" + System.currentTimeMillis());
        tempDir.mkdirs();

        try (InputStream is = context.getContentResolver().openInputStream(vpetUri);
             ZipInputStream zipInputStream = new ZipInputStream(is)) {
            ZipEntry entry;
            FPetData petData = null;
            // The trailing separator stops a sibling folder from passing the startsWith test: with
            // tempDir /cache/import_1, a path in /cache/import_10 would otherwise match. Entries
            // such as ../x resolve outside and are skipped.
            String tempDirPath = tempDir.getCanonicalPath() + File.separator;
            // 2. Extract .vpet file
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File extractedFile = new File(tempDir, entry.getName());
                // Any entry whose name ends in data.json, in any folder, is parsed; if several
                // exist, the last one wins.
                if (entry.getName().endsWith("data.json")) {
                    petData = parseJson(zipInputStream);
                } else if (!extractedFile.getCanonicalPath().startsWith(tempDirPath)) {
                    // Skip entries that would end up outside the extraction directory
                } else if (entry.isDirectory()) {
                    extractedFile.mkdirs();
                } else {
                    // Extract file
                    extractedFile.getParentFile().mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(extractedFile)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = zipInputStream.read(buffer)) > 0) {
                            fos.write(buffer, 0, length);
                        }
                    }
                }
                // closeEntry skips any unread bytes, so getNextEntry starts at the next header.
                zipInputStream.closeEntry();
            }

            // 3. Move to custom_characters directory
            File customDir = new File(context.getFilesDir(), "custom_characters");
            if (!customDir.exists()) {
                customDir.mkdirs();
            }

            // Move extracted directory to custom_characters. A rename fails, for example, onto
            // an existing character with files in it, which is then left as it was.
            if (!tempDir.renameTo(new File(context.getFilesDir(), "custom_characters/" + characterName))) {
                throw new IOException("Could not move the character to custom_characters/" + characterName);
            }
            // After a successful rename tempDir no longer exists, so the cleanup in finally only
            // removes what a failed import left behind.
            return petData;

        } finally {
            // 4. Clean up temp directory
            deleteRecursive(tempDir);
        }

    }

    /**
     * The reader must stay open: closing it would close zipInputStream and end the extraction
     * loop. Gson stops at the end of the current entry, because ZipInputStream reports end of
     * stream there.
     */
    private static FPetData parseJson(ZipInputStream zipInputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(zipInputStream));
        Gson gson = new Gson();
        return gson.fromJson(reader, FPetData.class);
    }

    /**
     * Moves the visible content, meaning the bounding box of pixels with alpha above zero, flush
     * to the right edge at the same top. For example, with width 100 and content in columns
     * 20..49, rightEdge is 70, so the content is redrawn at columns 70..99. A fully transparent
     * bitmap returns a mutable copy.
     */
    public static Bitmap moveToRight(Bitmap originalBit) {
        if (originalBit == null || originalBit.isRecycled()) {
            throw new IllegalArgumentException("Original bitmap is null or recycled");
        }

        Rect bounds = findContentBounds(originalBit);
        if (bounds.isEmpty()) {
            return originalBit.copy(originalBit.getConfig(), true);
        }

        // The result is always ARGB_8888, whatever the input's config.
        Bitmap result = Bitmap.createBitmap(originalBit.getWidth(), originalBit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(originalBit, 0, 0, null);

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clearing the box removes the content from its old place, so it does not show twice after
        // the shift.
        canvas.drawRect(bounds, paint);

        Bitmap content = Bitmap.createBitmap(originalBit, bounds.left, bounds.top, bounds.width(), bounds.height());

        int rightEdge = result.getWidth() - bounds.width();

        canvas.drawBitmap(content, rightEdge, bounds.top, null);

        content.recycle();

        return result;
    }

    /**
     * Flips the visible content horizontally inside its own bounding box and leaves pixels outside
     * the box as they were. A fully transparent bitmap returns a mutable copy.
     */
    public static Bitmap magicMirror(Bitmap mirrorBit) {
        if (mirrorBit == null || mirrorBit.isRecycled()) {
            throw new IllegalArgumentException("Original bitmap is null or recycled");
        }

        Rect bounds = findContentBounds(mirrorBit);
        if (bounds.isEmpty()) {
            return mirrorBit.copy(mirrorBit.getConfig(), true);
        }

        Bitmap result = Bitmap.createBitmap(
                mirrorBit.getWidth(),
                mirrorBit.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(mirrorBit, 0, 0, null);

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(bounds, paint);

        Bitmap content = Bitmap.createBitmap(
                mirrorBit,
                bounds.left,
                bounds.top,
                bounds.width(),
                bounds.height()
        );

        Matrix matrix = new Matrix();
        // Mirrors columns within the content: with width 30, column 0 ends up at column 29 and
        // column 29 at column 0.
        matrix.setScale(-1, 1);
        matrix.postTranslate(content.getWidth(), 0);
        Bitmap flipped = Bitmap.createBitmap(
                content,
                0, 0,
                content.getWidth(),
                content.getHeight(),
                matrix,
                true
        );

        canvas.drawBitmap(flipped, bounds.left, bounds.top, null);

        content.recycle();
        flipped.recycle();

        return result;
    }

    /**
     * Scans columns from both sides and rows from top and bottom, stopping at the first line that
     * holds a pixel with alpha above zero. Right and bottom are made exclusive, so a single
     * visible pixel at (5, 7) gives Rect(5, 7, 6, 8). If nothing is visible, an empty Rect is
     * returned after every pixel has been read four times.
     */
    private static Rect findContentBounds(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // These start values keep left above right and top above bottom unless a visible pixel is
        // found.
        int topMost = height, leftMost = width, rightMost = 0, bottomMost = 0;

        for (int x = 0; x < width; x++) {
            if (hasOpaquePixelInColumn(bitmap, x)) {
                leftMost = x;
                break;
            }
        }

        for (int x = width - 1; x >= 0; x--) {
            if (hasOpaquePixelInColumn(bitmap, x)) {
                rightMost = x;
                break;
            }
        }

        for (int y = 0; y < height; y++) {
            if (hasOpaquePixelInRow(bitmap, y)) {
                topMost = y;
                break;
            }
        }

        for (int y = height - 1; y >= 0; y--) {
            if (hasOpaquePixelInRow(bitmap, y)) {
                bottomMost = y;
                break;
            }
        }

        if (leftMost > rightMost || topMost > bottomMost) {
            return new Rect();
        }

        return new Rect(leftMost, topMost, rightMost + 1, bottomMost + 1);
    }

    /**
     * Any nonzero alpha counts, so faint antialiased edges belong to the content.
     */
    private static boolean hasOpaquePixelInColumn(Bitmap bitmap, int x) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasOpaquePixelInRow(Bitmap bitmap, int y) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result is an int of 86,400,000 per day, so only up to 24 days fit; 25 days exceeds
     * Integer.MAX_VALUE and wraps, which is why callers multiply in long.
     */
    public static int daysToMillis(int days){
        return days * (hoursToMillis(24));
    }

    /**
     * 3,600,000 per hour, which stays in int range up to 596 hours.
     */
    public static int hoursToMillis(int hours){
        return hours * (60*60*1000);
    }

    /**
     * Pretty-printing Gson held at class level; writeJson and readJson build local instances with
     * the same settings under the same name.
     */
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
}
