/*
 * Groups file, stream, serialization and upload helpers. bitmapToFile shrinks a bitmap and writes
 * it into the directory from createAppDirs. An upload takes two calls in order:
 * initHttpAndSetParams opens a POST connection whose Content-Type carries a boundary, then
 * uploadImage2Service streams one file as a multipart body using that same boundary.
 * saveObject/getObject and marshall/unmarshall round-trip values through app-private files or byte
 * arrays. The file and stream helpers catch errors, print or log them and return null or carry on,
 * while the two upload methods declare IOException and let it propagate.
 */
package com.rennerio.frame.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.util.ArrayMap
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Description:FileUtils
 */
object FileUtils {

    /**
     * 将bitmap转成File输出流对象
     * @param bitmap bitmap
     */
    fun bitmapToFile(bitmap: Bitmap): File {
        // Starts at JPEG quality 100 and drops by 10 while the size in whole KB exceeds 500, i.e.
        // until the output is under 501 × 1024 = 513,024 bytes. A 700 KB result at 100 is retried
        // at 90, then 80, and so on.
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        var options = 100
        while (baos.toByteArray().size / 1024 > 500) {
            // reset empties the buffer so each attempt replaces the previous bytes instead of
            // appending to them.
            baos.reset()
            options -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        }
        // The name has one-second resolution, so two calls within the same second write to the
        // same file and the later one overwrites it.
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val date = Date(System.currentTimeMillis())
        val str: String = simpleDateFormat.format(date)
        val file = File(createAppDirs(), "$str.png")
        var fos: FileOutputStream? = null
        // Open and write failures are printed, not thrown, and the File is returned either way, so
        // the caller may get a path with missing or partial content.
        try {
            fos = FileOutputStream(file)
            try {
                fos.write(baos.toByteArray())
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return file
    }


    /**
     * 关闭流
     *
     * @param closeable
     */
    fun closeStream(closeable: Closeable?) {
        // A null argument is ignored and a close failure is only logged, so this can be called
        // unconditionally from cleanup code.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                LogManager.d("关闭流出错了,错误信息---->$e")
            }

        }
    }

    /**
     * InputStream 转 String
     *
     * @param inputStream
     * InputStream
     * @return String
     */
    fun convertStreamToString(inputStream: InputStream): String? {
        /*
         * 得到InputStream对象后即可用标准IO取得指定文本文件内容
		 */
        try {
            // Reads the whole stream into memory in 1 KB chunks and closes the input before
            // decoding.
            val outputStream = ByteArrayOutputStream()
            val b = ByteArray(1024)
            var len: Int = 0
            while (inputStream.read(b).also { len = it } != -1) {
                outputStream.write(b, 0, len)
            }
            inputStream.close()
            outputStream.close()
            val byteArray = outputStream.toByteArray()
            // The bytes are first decoded with the platform default charset only to search for a
            // literal, case-sensitive "utf-8" or "gb2312" marker. The matching charset then
            // decodes the result, "utf-8" is checked first, and UTF-8 is used when neither
            // appears.
            val tempStr = String(byteArray)
            return if (tempStr.contains("utf-8", ignoreCase = false)) {
                String(byteArray, Charset.forName("utf-8"))
            } else if (tempStr.contains("gb2312", ignoreCase = false)) {
                String(byteArray, Charset.forName("gb2312"))
            } else {
                String(byteArray, Charset.forName("utf-8"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * 创建项目目录
     */
    fun createAppDirs(): File {
        var fileDirs: File
        // Only when external storage is mounted read-write is the yaoxiu/data folder under its
        // root created, together with any missing parents; otherwise no directory is made.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val path = Environment.getExternalStorageDirectory().path
            var dataPac = path + "/" + "yaoxiu" + "/" + "data"
            fileDirs = File(dataPac)
            if (!fileDirs.exists()) {
                fileDirs.mkdirs()
            }

        } else {
            fileDirs = File("")
        }
        return fileDirs
    }

    /**
     * 创建路径
     *
     * @param path 要创建的路径
     */
    fun createPath(path: String) {
        // mkdir creates only the last path element, so the parent must already exist; the result
        // is not checked.
        var f = File(path)
        if (!f.exists()) {
            f.mkdir()
        }
    }

    /***
     * 删除文件或文件夹
     *
     * @param file
     */

    fun deleteFile(file: File?) {
        // Deletes depth-first, children before their directory, because File.delete fails on a
        // non-empty directory. A null listFiles result is handled like an empty one, and null or
        // missing input does nothing.
        if (file != null && file.exists()) {
            if (file.isFile) {
                file.delete()
            } else if (file.isDirectory) {
                var files: Array<File>? = file.listFiles()
                if (files == null || files.size == 0) {
                    file.delete()
                } else {
                    for (f in files) {
                        deleteFile(f)
                    }
                    file.delete()
                }
            }
        }
    }

    /**
     * 存储序列化对象
     *
     * @param context 上下文
     * @param name    文件名
     * @param object  序列化写入的文件
     */
    fun saveObject(context: Context, name: String, `object`: Any?) {
        // Writes into the app's private files directory, replacing any file of that name. The
        // object must be Serializable or writeObject throws, which is logged and leaves the file
        // without the object.
        var fos: FileOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            fos = context.openFileOutput(name, Context.MODE_PRIVATE)
            oos = ObjectOutputStream(fos)
            oos.writeObject(`object`)
            oos.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            LogManager.e("saveObject " + e)
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                oos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 读取序列化对象
     *
     * @param context 上下文
     * @param name    文件名
     * @return 返回读取对象
     */
    fun getObject(context: Context, name: String): Any? {
        // Reads from the same private directory saveObject writes to; the caller must cast the
        // result. The finally block still runs after readObject's value is chosen for return,
        // closing both streams.
        var fis: FileInputStream? = null
        var ois: ObjectInputStream? = null
        try {
            fis = context.openFileInput(name)
            ois = ObjectInputStream(fis)
            return ois.readObject()
        } catch (e: Exception) {
            // 读取失败时返回 null
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                ois?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return null
    }


    /**
     * Writes the object into a pooled Parcel from position 0, copies out its bytes and recycles
     * the Parcel, so only the array outlives the call.
     */
    fun marshall(parcelable: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        parcel.setDataPosition(0)
        parcelable.writeToParcel(parcel, 0)
        val data = parcel.marshall()
        parcel.recycle()
        return data
    }

    /**
     * Rewinding to 0 is needed because unmarshall leaves the position at the end of the data. The
     * caller owns the returned Parcel and is left to recycle it.
     */
    fun unmarshall(bytes: ByteArray): Parcel {
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        parcel.setDataPosition(0)

        return parcel
    }

    @Throws(IOException::class)
    fun uploadImage2Service(CHARSET: String,  file: File,  BOUNDARY :String,  PREFIX: String,  LINE_END: String, conn:  HttpURLConnection) {
        // Writes one multipart part. With PREFIX "--", BOUNDARY "abc" and LINE_END "\r\n", the
        // body starts "--abc\r\n", then has the Content-Disposition and Content-Type lines and a
        // blank line, then the raw file bytes, and ends "\r\n--abc--\r\n". Header text is always
        // UTF-8; CHARSET only appears in the part's Content-Type line.
        val outputStream = conn.getOutputStream();
        val dataOutputStream = DataOutputStream(outputStream);
        val sb =  StringBuffer();
        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINE_END);
        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() +"\""+LINE_END);
        sb.append("Content-Type: application/octet-stream; charset="+CHARSET+LINE_END);
        sb.append(LINE_END);
        var sendSb = sb.toString()
        dataOutputStream.write(sendSb.toByteArray(Charsets.UTF_8));
        val inputStream = FileInputStream(file);
        var  len =  0;
        var bytes =  ByteArray(1024)
        try {
                 while ((inputStream.read(bytes)).also { len = it } !=  -1){
                     dataOutputStream.write(bytes,  0,  len)
                }
            val endLine = LINE_END.toByteArray(Charsets.UTF_8)
            dataOutputStream.write(endLine)
                 val end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END);
                 var end_datas =  end_data.toByteArray(Charsets.UTF_8);
                 dataOutputStream.write(end_datas);
                              dataOutputStream.flush();
                          }finally{
                              // Closing the data stream also closes the connection's output
                              // stream, which ends the request body; the caller reads the response
                              // afterwards.
                              inputStream.close();
                              dataOutputStream.close();
                         }
                    }

    @Throws(IOException::class)
    fun initHttpAndSetParams( actionUrl :String,  timeout :Int,  CHARSET:String,  BOUNDARY:String, CONTENT_TYPE : String): HttpURLConnection {

        // Creates the connection without connecting it. timeout, in milliseconds, applies to both
        // connect and read, and output is enabled because uploadImage2Service writes the body.
        val url = URL(actionUrl);
        val conn = url.openConnection() as HttpURLConnection
        conn.setReadTimeout(timeout);
        conn.setConnectTimeout(timeout);
        conn.setDoInput(true);  //允许输入流
        conn.setDoOutput(true); //允许输出流
        conn.setUseCaches(false);  //不允许使用缓存
        conn.setRequestMethod("POST");  //请求方式
        conn.setRequestProperty("Charset", CHARSET);  //设置编码
        val addheaderUrl = StringBuffer()
        var headerMaps = ArrayMap<String, Any?>()
        headerMaps.put("id",2)
        headerMaps.put("ts",System.currentTimeMillis())
        headerMaps.put("json","true")
        headerMaps.put("width",0)
        headerMaps.put("height",0)
        conn.setRequestProperty("connection", "keep-alive");
        // The boundary set here must be the same string later passed to uploadImage2Service, or
        // the server can't split the body.
        conn.setRequestProperty("Content-Type", CONTENT_TYPE+";"+"boundary="+BOUNDARY);
        return conn
    }


}
