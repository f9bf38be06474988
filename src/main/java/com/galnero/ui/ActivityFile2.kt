/*
 * Lists recoverable files of one media type, chosen by the launching intent's "id" extra, in a
 * four-column staggered grid backed by a FileAdapter over a shared CopyOnWriteArrayList. onCreate
 * reads the extras, wires the views and asks for write-storage permission. Only a grant leads to
 * loadByType, which picks a directory and filter and starts ScanUtil scanners. Their ScanCallback
 * appends each found file on the main thread and refreshes the grid. Adapter selection changes
 * come back through onSelectionCountChanged, which keeps selectedCount, the select-all label and a
 * MaterialCab in step; delete, restore and some item clicks are gated by
 * UserManager.canAccessFeature.
 */
package com.galnero.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialcab.MaterialCab
import com.bumptech.glide.Glide
import com.evmetec.wxhfds.R
import com.evmetec.wxhfds.adapter.FileAdapter
import com.evmetec.wxhfds.base.BaseActivity
import com.evmetec.wxhfds.utils.DialogUtils
import com.evmetec.wxhfds.utils.FileCache
import com.evmetec.wxhfds.utils.FileReaderUtils
import com.evmetec.wxhfds.utils.ScanUtil
import com.evmetec.wxhfds.utils.UserManager
import com.evmetec.wxhfds.widget.RuntimeRationale
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.bravoza.lib.mvp.util.ThreadHelper
import com.bravoza.lib.wechat.VOModel.VOSDcardFile
import java.io.File
import java.io.FilenameFilter
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.commons.io.FilenameUtils

class ActivityFile2 : BaseActivity(), FileAdapter.FileSelectListener, MaterialCab.Callback,
        View.OnClickListener {


    /**
     * Scanned entries shown by the adapter; created in onCreate before the adapter, cleared on
     * scan reset and in onDestroy. A copy-on-write list lets loops over it run while callbacks
     * append to it.
     */
    private var fileList: CopyOnWriteArrayList<VOSDcardFile>? = null

    private var adapter: FileAdapter? = null

    /**
     * Last count reported by onSelectionCountChanged; onClick refuses delete and restore while it
     * is below 1.
     */
    private var selectedCount: Int = 0
    private var cab: MaterialCab? = null

    /**
     * Holds the most recent scanner built by startScan, so onDestroy can stop it.
     */
    private var scanUtil: ScanUtil? = null

    /**
     * Media type code that drives the scan in loadByType and the action in onItemClick. A launch
     * with extras but no "id" key makes Bundle.getInt return 0, which falls to the else branch of
     * loadByType.
     */
    private var mediaType = 3


    private var title: String? = ""

    /**
     * Folder label that loadByType sets per type; it is passed on as the "dir" extra to the
     * restore, image and video screens.
     */
    private var dirName = "图片"

    /**
     * Runs several scanners as one job; only type 5 uses it.
     */
    private var scanManager = ScanUtil.ScanTogetherManager()

    /**
     * On a grant, loads files for the current type. On a denial, it shows a message, also calls
     * requestPermissions when the denial is permanent, and then closes the screen.
     */
    private fun requestStoragePermission() {
        AndPermission.with(this@ActivityFile2)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(RuntimeRationale())
                .onGranted(object : Action<List<String>> {
                    override fun onAction(permissions: List<String>) {

                        //需要首先获取权限  再加载数据
                        loadByType(this@ActivityFile2)

                    }
                })

                .onDenied(object : Action<List<String>> {
                    override fun onAction(permissions: List<String>) {

                        // Checks whether the denial was marked "don't ask again", so only the user
                        // can re-enable the permission.
                        if (AndPermission.hasAlwaysDeniedPermission(this@ActivityFile2, permissions)) {

                            requestPermissions()
                            showToast("此功能需要申请存储权限，请手动打开应用程序权限！")

                        } else {
                            showToast("此功能需要申请存储权限")
                        }
                        // The screen is closing, so any loading dialog still open is dismissed.
                        dismissLoadingDialogDelayed()

                        finish()
                    }
                })
                .start()

    }


    /**
     * Gives code holding this activity the label chosen by loadByType; it still holds the "图片"
     * default until a type has been loaded.
     */
    fun getFolderName(): String {
        return dirName
    }


    /**
     * The request code is not checked, so any child screen that returns RESULT_OK or the custom
     * code 1 starts the permission flow again. A grant then runs loadByType and a fresh scan.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            requestStoragePermission()
        }
        if (resultCode == 1) {
            requestStoragePermission()
        }

    }

    override fun onClick(v: View) {

        // The access gate runs before the button id is checked. A user without access to this type
        // reaches pre-pay from either button, even with nothing selected.
        if (!UserManager.canAccessFeature(mediaType.toString())) {

            UserManager.openPrePay(this, mediaType)
            return

        }

        when (v.id) {
            R.id.button_delete -> if (selectedCount < 1) {
                showToast("请先选择图片后进行操作！")
            } else {
                showProgressDialog("正在删除中1%", 1)
                // The task gets this activity, which exposes getAdapter and getFileList; the
                // dialog starts at 1% before the task runs.
                ThreadHelper.execute(FileDeleteTask(this))
            }


            R.id.button_restore -> if (selectedCount < 1) {
                showToast("请先选择图片后进行操作！")
            } else {
                showProgressDialog("正在恢复:1%", 1)
                ThreadHelper.execute(FileRestoreTask(this))
            }
        }


    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file)


        // Extras may be absent, and then mediaType keeps 3 and title keeps the empty string.
        val bundle = intent.extras

        if (bundle != null) {
            mediaType = bundle.getInt("id")
            title = bundle.getString("title")

        }

        val buttonDelete = findViewById<Button>(R.id.button_delete)
        if (buttonDelete != null) {
            buttonDelete.setOnClickListener(this)
        }

        val buttonRestore = findViewById<Button>(R.id.button_restore)
        buttonRestore?.setOnClickListener(this)


        var v=findViewById<TextView>(R.id.title_right)
        v.visibility=View.VISIBLE



        // Kotlin == compares string content and tolerates a null title. For the permanent-delete
        // title, the blank view is shown and the "restored" link and restore button are hidden.
        if(title=="彻底删除图片"){
            findViewById<View>(R.id.blank)?.visibility=View.VISIBLE
            findViewById<TextView>(R.id.title_right)?.visibility=View.INVISIBLE
            findViewById<Button>(R.id.button_restore)?.visibility=View.GONE
        }

        findViewById<TextView>(R.id.title_right).text = "已恢复"
        findViewById<TextView>(R.id.title_right).setOnClickListener { startRestoreActivity(this) }

        val mCheckBox = findViewById<CheckBox>(R.id.checkbox)
        // Select-all pushes the checked state onto every index through the adapter. The adapter
        // then reports the new count through onSelectionCountChanged.
        mCheckBox?.setOnCheckedChangeListener { _, b ->

            for (i in fileList!!.indices) {
                adapter?.setSelected(i, b)
            }


        }


        val mTitle = findViewById<TextView>(R.id.title)
        mTitle.text = title

        val return_bt = findViewById<ImageView>(R.id.return_index)
        return_bt.setOnClickListener { finish() }

        // Rebuilds the contextual bar from saved state after a configuration change, with this
        // activity as its callback.
        cab = MaterialCab.restoreState(savedInstanceState, this, this)




        Glide.with(this@ActivityFile2).load(R.drawable.loading).into(findViewById<View>(R.id.loading_gif) as ImageView)
        fileList = CopyOnWriteArrayList<VOSDcardFile>()
        val fileCache = FileCache.getInstance(this@ActivityFile2)

        val recyclerView = findViewById<com.afollestad.dragselectrecyclerview.DragSelectRecyclerView>(R.id.id_recyclerview)
        // Four columns, laid out vertically.
        recyclerView?.setLayoutManager(androidx.recyclerview.widget.StaggeredGridLayoutManager(4, androidx.recyclerview.widget.StaggeredGridLayoutManager.VERTICAL))

        adapter = FileAdapter(this@ActivityFile2, fileList, this, false)
        recyclerView?.setAdapter(adapter)
        recyclerView?.setItemAnimator(androidx.recyclerview.widget.DefaultItemAnimator())
        // Scanning begins only after the permission result comes back, so the grid starts empty
        // behind the loading animation.
        requestStoragePermission()


        // The X5 environment is initialised only for type 6, the type whose clicks open files
        // through FileReaderUtils.
        if (mediaType == 6){
            QbSdk.initX5Environment(applicationContext, null);
        }

    }

    /**
     * Opens the restored-files screen for the current type and folder label.
     */
    fun startRestoreActivity(activity:Activity ) {

        val bundle = Bundle()

        val intent = Intent(activity, ActivityFileRestore2::class.java)
        bundle.putInt("id", mediaType)
        // ActivityFileRestore2 reads its type under this key, not "id".
        bundle.putInt("", mediaType)
        bundle.putString("dir", dirName)
        intent.putExtras(bundle)
        activity.startActivity(intent)

    }

    /**
     * Maps the type to a tips index, a folder label and a scan source. For example, type 3 gives
     * index 0, label "视频" and a root-path scan with videoFilter, and 10 gives index 6 with
     * albumDir. Types 7 and 8 and any unknown code all scan the root path with phoneImageFilter.
     */
    private fun loadByType(activity: Activity) {

        when (mediaType) {
            5 -> {
                dirName = "图片"
                ThreadHelper.runOnUiThread(TipsTextRunnable(2,activity))

                // Type 5 builds two scanners, one for each image location. Because startScan also
                // stores each one in scanUtil, that field ends up holding the second.
                val imageScanner = startScan(ScanUtil.imageDir, ScanUtil.imageFilter)
                val otherImageScanner = startScan(ScanUtil.otherImageDir, ScanUtil.otherImageFilter)
                try {
                    // The lambda refreshes the grid when the manager calls it back. If start
                    // throws, the grid is refreshed anyway, with whatever entries have arrived.
                    scanManager.start(arrayOf(imageScanner, otherImageScanner)) { adapter?.notifyDataSetChanged() }
                } catch (e: Exception) {
                    adapter?.notifyDataSetChanged()
                }

            }
            7 -> {
                dirName = "手机图片"
                ThreadHelper.runOnUiThread(TipsTextRunnable(4,activity))
                scanUtil = startScan(ScanUtil.getRootPath(), ScanUtil.phoneImageFilter)
                scanUtil?.start()
            }
            8 -> {
                dirName = "手机图片"
                ThreadHelper.runOnUiThread(TipsTextRunnable(4,activity))
                scanUtil = startScan(ScanUtil.getRootPath(), ScanUtil.phoneImageFilter)
                scanUtil?.start()
            }
            4 -> {
                dirName = "语音"
                ThreadHelper.runOnUiThread(TipsTextRunnable(1,activity))
                scanUtil = startScan(ScanUtil.getRootPath(), ScanUtil.voiceFilter)
                scanUtil?.start()
            }
            3 -> {
                dirName = "视频"
                ThreadHelper.runOnUiThread(TipsTextRunnable(0,activity))
                scanUtil = startScan(ScanUtil.getRootPath(), ScanUtil.videoFilter)
                scanUtil?.start()
            }

            6 -> {
                dirName = "文档"
                ThreadHelper.runOnUiThread(TipsTextRunnable(3,activity))
                scanUtil = startScan(ScanUtil.documentDir, ScanUtil.documentFilter)
                scanUtil?.start()
            }
            9 -> {
                dirName = "QQ图片"
                ThreadHelper.runOnUiThread(TipsTextRunnable(5,activity))
                scanUtil = startScan(ScanUtil.getRootPath(), ScanUtil.pictureFilter)
                scanUtil?.start()
            }
            10 -> {
                dirName = "相册图片"
                ThreadHelper.runOnUiThread(TipsTextRunnable(6,activity))
                scanUtil = startScan(ScanUtil.albumDir, ScanUtil.pictureFilter)
                scanUtil?.start()
            }
            else -> {

                dirName = "手机图片"
                ThreadHelper.runOnUiThread(TipsTextRunnable(7,activity))
                scanUtil = startScan(ScanUtil.getRootPath(), ScanUtil.phoneImageFilter)
                scanUtil?.start()
            }
        }

    }

    /**
     * Clears the list and stops both the single scanner and the combined manager, whichever one
     * this type used.
     */
    override fun onDestroy() {
        super.onDestroy()

        fileList?.clear()


        scanUtil?.stop()


        scanManager.stop()

    }

    /**
     * The page-end and page-start calls share one page name so the analytics sessions pair up.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("Image_Fragment")


    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("Image_Fragment")

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cab?.saveState(outState)
    }

    override fun onCabCreated(cab: MaterialCab, menu: Menu): Boolean {

        return true
    }

    /**
     * For the "done" item, it joins the selected adapter items with ", ". For example, selections
     * 2 and 5 give "Selected letters (2): a, b" for the items at those indices. It then toasts the
     * result and clears the selection. Every item reports as handled.
     */
    override fun onCabItemClicked(item: MenuItem): Boolean {
        if (item.itemId == R.id.done) {
            val sb = StringBuilder()
            var count = 0
            for (index in adapter!!.selectedItems) {
                if (count > 0) {
                    sb.append(", ")
                }
                sb.append(adapter?.getItem(index))
                count++
            }
            val message = String.format("Selected letters (%d): %s", adapter?.selectedItems?.size, sb.toString())
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            adapter?.clearSelection()
            return true
        }
        return true
    }

    override fun onCabFinished(cab: MaterialCab): Boolean {
        // The bar closes, at count 0 or from its close icon, and the selection ends with it.
        adapter?.clearSelection()
        return true
    }


    /**
     * Each call makes a new scanner with its own ScanCallback, so the scan counters of two
     * concurrent scanners do not mix.
     */
    private fun startScan(scanPath: String, filter: FilenameFilter?): ScanUtil? {

        scanUtil = ScanUtil(scanPath)
        scanUtil?.setFilter(filter)
        scanUtil?.setScanListener(ScanCallback())
        return scanUtil

    }


    /**
     * Receives scanner events, and scanCount counts files since the last reset or finish. File and
     * finish work is posted to the main thread with GlobalScope, so it can still run after the
     * activity is destroyed.
     */
    private inner class ScanCallback : ScanUtil.ScanListener {
        var scanCount: Int = 0


        /**
         * Runs on whichever thread the scanner calls from, not through the main-thread launch the
         * other callbacks use.
         */
        override fun onScanReset() {


            fileList?.clear()
            scanCount = 0
        }

        /**
         * After a scan, the count is reset, the empty-state view appears only when no files were
         * found, and the loading views are hidden before a full refresh.
         */
        override fun onScanFinished(duration: Long) {
            GlobalScope.launch(Dispatchers.Main) {
                // 异步执行
                scanCount = 0
                val ll_nodata = findViewById<LinearLayout>(R.id.ll_file_nodata)
                if (ll_nodata != null) {
                    val fileCount = fileList?.size?:0
                    ll_nodata.visibility = if (fileCount > 0) View.GONE else View.VISIBLE
                }
                findViewById<View>(R.id.loading_gif)?.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.loading_text)?.visibility = View.INVISIBLE

                adapter?.notifyDataSetChanged()
            }



        }

        /**
         * Each file becomes one VOSDcardFile, appended to the list on the main thread.
         */
        override fun onFileScanned(file: File) {
            GlobalScope.launch(Dispatchers.Main) {
                // 异步执行
                val fileInfo = VOSDcardFile()
                fileInfo.titleIndex = file.name
                fileInfo.pathIndex = file.getAbsolutePath() ?: "xxx"

                fileInfo.dateIndex = file.lastModified()

                fileInfo.sizeIndex = file.length()
                fileInfo.ext = FilenameUtils.getExtension(file.getAbsolutePath())
                fileInfo.typeIndex = ".jpg"
                fileInfo.fileName = FilenameUtils.getName(file.getAbsolutePath())
                fileList?.add(fileInfo)



                val fileCount = fileList?.size

                // The grid is redrawn only at these nine counts. After the 60th file, no refresh
                // happens until onScanFinished, so files 61 onward appear only then.
                scanCount++
                // refresh the list only at a few early counts while scanning
                if ( scanCount == 1 || scanCount == 3 || scanCount == 5
                        || scanCount == 7 || scanCount == 10  || scanCount == 15 || scanCount == 20  || scanCount == 24 || scanCount == 60) {


                    val ll_nodata = findViewById<LinearLayout>(R.id.ll_file_nodata)
                    ll_nodata?.visibility = if ((fileCount ?: 0) > 0) View.GONE else View.VISIBLE

                    findViewById<View>(R.id.loading_gif)?.visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.loading_text)?.visibility = View.INVISIBLE
                    adapter?.notifyDataSetChanged()


                }
            }




        }
    }

    /**
     * Accessors for code holding the activity, such as the delete and restore tasks it passes
     * itself to.
     */
    fun getAdapter():FileAdapter?{
        return adapter
    }

    fun getFileList():CopyOnWriteArrayList<VOSDcardFile>?{
        return fileList
    }


    /**
     * Keeps the select-all label's count and the contextual bar in step. For example, a count of 3
     * creates the bar if absent and titles it with 3. A count of 0 finishes an active bar and
     * drops it, so the next selection builds a new one.
     */
    override fun onSelectionCountChanged(count: Int) {
        selectedCount = count

        val mCheckBox = findViewById<CheckBox>(R.id.checkbox)
        mCheckBox?.setText(
        """
            全选
            已选择${count}张
            """.trimIndent())



        if (count > 0) {

            if (cab == null) {
                cab = MaterialCab(this, R.id.cab_stub)
                        .setMenu(R.menu.cab)
                        .setCloseDrawableRes(R.drawable.ic_close)
                        .start(this)
                // The title color is set once, when the bar is created.
                cab?.getToolbar()?.setTitleTextColor(Color.BLACK)
            }
            cab?.setTitleRes(R.string.cab_title_x, count)

        } else if ((cab != null) && (cab!!.isActive())) {
            cab?.reset()?.finish()
            cab = null
        }


    }

    /**
     * A long press toggles the item, which feeds back through onSelectionCountChanged.
     */
    override fun onItemLongClick(position: Int) {
        adapter?.toggleSelection(position)
    }



    /**
     * Image types 5, 7 and 8 open the viewer with no access check. Types 3, 4 and 6 check access
     * first. Types 9 and 10 and any other code do nothing on a click.
     */
    override fun onItemClick(position: Int) {

        val currentFileItem = fileList!!.get(position)

        val pathIndex = fileList!!.get(position).pathIndex

        when (mediaType) {
            8 -> {
                val intent = Intent(this, Activity_ImageView::class.java)
                val bundle = Bundle()
                bundle.putString("pathIndex", pathIndex)
                bundle.putString("dir", dirName)
                bundle.putString("title", title)
                bundle.putInt("id", mediaType)
                intent.putExtras(bundle)

                // Request code 1000 is not inspected in onActivityResult; only the result code
                // decides whether a reload follows.
                startActivityForResult(intent, 1000)

            }
            7 -> {
                val intent = Intent(this, Activity_ImageView::class.java)
                val bundle = Bundle()
                bundle.putString("pathIndex", pathIndex)
                bundle.putString("dir", dirName)
                bundle.putString("title", title)
                bundle.putInt("id", mediaType)
                intent.putExtras(bundle)

                startActivityForResult(intent, 1000)

            }

            5 -> {
                val intent = Intent(this, Activity_ImageView::class.java)
                val bundle = Bundle()
                bundle.putString("pathIndex", pathIndex)
                bundle.putString("dir", dirName)
                bundle.putString("title", title)
                bundle.putInt("id", mediaType)
                intent.putExtras(bundle)

                startActivityForResult(intent, 1000)

            }
            6 -> {
                if (!UserManager.canAccessFeature(mediaType.toString())) {
                    UserManager.openPrePay(this, mediaType)
                    return

                }


                FileReaderUtils.openFileReader(this@ActivityFile2, currentFileItem.pathIndex)
            }
            3 ->{
                if (!UserManager.canAccessFeature(mediaType.toString())) {
                    UserManager.openPrePay(this, mediaType)
                    return

                }
                val intent = Intent(this, Activity_Video::class.java)
                val bundle = Bundle()
                bundle.putString("pathIndex", pathIndex)
                bundle.putString("dir", dirName)
                // The video screen gets a fixed title instead of this screen's title.
                bundle.putString("title", "视频详情")
                bundle.putInt("id", mediaType)
                intent.putExtras(bundle)

                startActivityForResult(intent, 1000)

            }

            4 -> {
                if (!UserManager.canAccessFeature(mediaType.toString())) {
                    UserManager.openPrePay(this, mediaType)
                    return

                }
                DialogUtils.playVoice(this, pathIndex)
            }
        }

    }


}
