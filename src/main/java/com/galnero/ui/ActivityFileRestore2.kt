/*
 * Shows the files that a directory scan finds in a four-column grid, lets the user select them,
 * and starts delete or restore work on a background thread. onCreate reads scanType from the
 * intent extras, builds the list and adapter, and picks a scan filter and setup task from
 * scanType. The ScanUtil callback from initScan fills the shared fileList and refreshes the
 * adapter at a few counts and again when the scan ends. The adapter reports selection changes back
 * through onSelectionCountChanged, which drives a MaterialCab bar and the selectedCount guard used
 * by the delete and restore buttons.
 */
package com.galnero.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView
import com.afollestad.materialcab.MaterialCab
import com.bumptech.glide.Glide
import com.hemai.wxhfds.R
import com.evmetec.wxhfds.adapter.FileAdapter
import com.evmetec.wxhfds.base.BaseActivity
import com.evmetec.wxhfds.utils.DialogUtils
import com.evmetec.wxhfds.utils.FileCache
import com.evmetec.wxhfds.utils.FileReaderUtils
import com.evmetec.wxhfds.utils.ScanUtil
import com.evmetec.wxhfds.utils.UserManager
import com.umeng.analytics.MobclickAgent
import com.bravoza.lib.mvp.util.ThreadHelper
import com.bravoza.lib.wechat.VOModel.VOSDcardFile
import java.io.File
import java.io.FilenameFilter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's FileSelectListener, the CAB's callback and the click listener for both
 * action buttons, so all selection and action events end up in this one instance.
 */
class ActivityFileRestore2 : BaseActivity(), FileAdapter.FileSelectListener,MaterialCab.Callback, View.OnClickListener{
    private var titleText: TextView? = null
    private var selectAllCheckBox: CheckBox? = null
    private var deleteButton: Button? = null
    private var restoreButton: Button? = null
    private var tipsTop: TextView? = null
    /**
     * Kept equal to the adapter's last reported selection count; onClick checks it so that delete
     * or restore only starts with at least one item chosen.
     */
    private var selectedCount = 0

    private var noDataLayout: LinearLayout? = null


    private var recyclerView: DragSelectRecyclerView? = null

    /**
     * The one list the scan callback appends to and the FileAdapter instances are built over; it
     * is assigned in onCreate before any scan or user toggle can touch it.
     */
    private var fileList: MutableList<VOSDcardFile>? = null

    private var adapter: FileAdapter? = null


    private var loadingGif: ImageView? = null

    private var loadingText: TextView? = null
    //**********************选择菜单******************//
    private var cab: MaterialCab? = null


    /**
     * Set by initScan, so onDestroy has to check isInitialized when scanType matched none of the
     * branches.
     */
    private lateinit var scanUtil: ScanUtil
    /**
     * Stays 3 when the intent has no extras; it picks the scan filter, the item-click behaviour
     * and the feature key passed to UserManager.
     */
    private var scanType = 3
    private var dirPath: String? = ""

    /**
     * Access is checked before the view id, so a user without access gets the prepay screen from
     * either button, e.g. scanType 5 is checked as the key "5".
     */
    override fun onClick(v: View) {
        if(!UserManager.canAccessFeature(scanType.toString())){
            UserManager.openPrePay(this@ActivityFileRestore2,scanType)
            return
        }

        when (v.id) {
            R.id.button_delete -> {
                if (selectedCount < 1) {
                    showToast("请先选择图片后进行操作！")
                } else {
                    // selector 多选状态后执行删除
                    showProgressDialogNow("", 0)
                    // The task receives this activity and reaches the adapter, list and empty view
                    // through the public getters further down.
                    ThreadHelper.execute(RestoreDeleteTask(this@ActivityFileRestore2))
                }
            }
            R.id.button_restore -> {
                if (selectedCount < 1) {
                    showToast("请先选择图片后进行操作！")
                } else {
                    // selector 多选状态后执行恢复
                    showProgressDialogNow("", 0)
                    ThreadHelper.execute(RestoreCopyTask(this@ActivityFileRestore2))
                }
            }
        }
    }



    /**
     * On message 1, builds a fresh FileAdapter over the same fileList, attaches it, and hides the
     * loading views; other message codes go straight to the base handler.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    recyclerView?.run {
                        val fileAdapter = FileAdapter(this@ActivityFileRestore2, fileList, this@ActivityFileRestore2,true)
                        this@ActivityFileRestore2.adapter = fileAdapter
                        this.adapter = fileAdapter

                    }

                    loadingGif?.visibility = View.INVISIBLE
                    loadingText?.visibility = View.INVISIBLE
                    recyclerView?.run {
                        itemAnimator = DefaultItemAnimator()
                    }
                }
            }
            super.handleMessage(msg)
        }
    }




    /**
     * The adapter is attached before any scan starts, so the grid is live while onFileFound adds
     * items to fileList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_filestore)
        val bundle: Bundle?=intent.extras
        if (bundle != null) {
            // The title extra is read but not kept, and the title text is built from dirPath
            // instead.
            scanType = bundle.getInt("")
            bundle.getString("title")
            dirPath =bundle.getString("dir")
        }
        deleteButton = findViewById<View>(R.id.button_delete) as Button
        restoreButton = findViewById<View>(R.id.button_restore) as Button
        deleteButton?.setOnClickListener(this)
        restoreButton?.setOnClickListener(this)

        tipsTop = findViewById<View>(R.id.tips_top) as TextView
        val checkBox = findViewById<View>(R.id.checkbox) as CheckBox
        selectAllCheckBox = checkBox
        // 全选/不选
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            for (i in fileList!!.indices) {
                // Sets every row the list currently holds; rows added by a later scan refresh are
                // not covered by an earlier toggle.
                adapter?.setSelected(i, isChecked)
            }
        }
        noDataLayout = findViewById<View>(R.id.ll_file_nodata) as LinearLayout


        titleText = findViewById<View>(R.id.title) as TextView
        titleText?.text = "" + dirPath
        tipsTop?.text = dirPath + "" + "" + dirPath



        findViewById<ImageView>(R.id.return_index).run {
            this.setOnClickListener {
                finish()
            }
        }

        loadingGif = findViewById<View>(R.id.loading_gif) as ImageView


        recyclerView = findViewById<View>(R.id.id_recyclerview) as DragSelectRecyclerView


        // Brings back a CAB saved by onSaveInstanceState, so a selection bar open before
        // recreation comes back with it.
        cab = MaterialCab.restoreState(savedInstanceState, this, this)

        loadingText = findViewById<View>(R.id.loading_text) as TextView

        // The loading image stays visible until the first refresh in onFileFound or the end of the
        // scan hides it.
        Glide.with(this).load(R.drawable.loading).into(loadingGif!!)

        fileList = mutableListOf<VOSDcardFile>()
        val fileCache = FileCache.getInstance(this)


        recyclerView?.run{
            val layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
            this.setLayoutManager(layoutManager)
        }
        adapter=FileAdapter(this@ActivityFileRestore2, fileList, this@ActivityFileRestore2,true)
        findViewById<DragSelectRecyclerView>(R.id.id_recyclerview)?.adapter=adapter
        findViewById<DragSelectRecyclerView>(R.id.id_recyclerview)?.itemAnimator = DefaultItemAnimator()
        // Each scanType maps to a ScanSetupTask index and a filter: 7 and 8 share index 4 with the
        // picture filter, while 9 and 10 both use the photo filter under indices 5 and 6; any
        // other value starts no scan.
        when (scanType) {
            3 -> {
                dirPath = ""
                // Submitted to the thread helper while the scan starts on this thread, so nothing
                // here waits for the setup task to finish.
                ThreadHelper.submit(ScanSetupTask(0,this@ActivityFileRestore2))
                val filePath=ScanUtil.getBasePath() + dirPath + ""
                initScan(filePath, ScanUtil.videoFilter(), "个$dirPath").startScan()
            }
            4 -> {
                dirPath = ""
                ThreadHelper.submit(ScanSetupTask(1,this@ActivityFileRestore2))
                val filePath=ScanUtil.getBasePath() + dirPath + ""
                initScan(filePath, ScanUtil.voiceFilter(), "个$dirPath").startScan()
            }
            5 -> {
                dirPath = ""
                ThreadHelper.submit(ScanSetupTask(2,this@ActivityFileRestore2))
                val filePath=ScanUtil.getBasePath() + dirPath + ""
                initScan(filePath, ScanUtil.imageFilter(), "张$dirPath").startScan()
            }
            6 -> {
                dirPath = ""
                ThreadHelper.submit(ScanSetupTask(3,this@ActivityFileRestore2))
                val filePath=ScanUtil.getBasePath() + dirPath + ""
                initScan(filePath, ScanUtil.documentFilter(), "个$dirPath").startScan()
            }
            7, 8 -> {
                dirPath = ""
                ThreadHelper.submit(ScanSetupTask(4,this@ActivityFileRestore2))
                val filePath=ScanUtil.getBasePath() + dirPath + ""
                initScan(filePath, ScanUtil.pictureFilter(), "张$dirPath").startScan()
            }
            9 -> {
                dirPath = ""
                ThreadHelper.submit(ScanSetupTask(5,this@ActivityFileRestore2))
                val filePath=ScanUtil.getBasePath() + dirPath + ""
                initScan(filePath, ScanUtil.photoFilter(), "张$dirPath").startScan()
            }
            10 -> {
                dirPath = ""
                ThreadHelper.submit(ScanSetupTask(6,this@ActivityFileRestore2))
                val filePath=ScanUtil.getBasePath() + dirPath + ""
                initScan(filePath, ScanUtil.photoFilter(), "张$dirPath").startScan()
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The scan ends with the screen; nothing is found for it after this.
        if (::scanUtil.isInitialized) scanUtil.stop()
    }

    override fun onPause() {
        super.onPause()
        //友盟统计
        MobclickAgent.onPageEnd("Image_Fragment")
    }

    override fun onResume() {
        super.onResume()
        //友盟统计
        MobclickAgent.onPageStart("Image_Fragment")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cab?.saveState(outState)
    }




    /**
     * The count shows as the select-all box's label, e.g. 3 selected gives "3"; the CAB title then
     * reads the cab_title_x string with that count.
     */
    override fun onSelectionCountChanged(count: Int) {
        selectedCount = count
        selectAllCheckBox?.text = ("" + count + "").trimIndent()
        if (count > 0) {
            // The bar is made on the first positive count only, and later counts just retitle it.
            if (cab == null) {
                cab = MaterialCab(this, R.id.cab_stub)
                    .setMenu(R.menu.cab)
                    .setCloseDrawableRes(R.drawable.ic_close)
                    .start(this)
                cab?.toolbar?.setTitleTextColor(Color.BLACK)
            }

            cab?.setTitleRes(R.string.cab_title_x, count)
        } else if (cab != null && cab!!.isActive) {
            // At count 0 the bar is closed and dropped, so the next selection builds a new one.
            cab?.reset()?.finish()
            cab = null
        }
    }

    /**
     * Opens the tapped file according to scanType after the same access check that onClick uses; a
     * position past the list would fail on the get.
     */
    override fun onItemClick(position: Int) {
        if(!UserManager.canAccessFeature(scanType.toString())){
            UserManager.openPrePay(this@ActivityFileRestore2,scanType)
            return
        }

        val filePath = fileList!!.get(position).pathIndex
        var intent: Intent? = null
        val bundle = Bundle()
        bundle.putString("pathIndex", filePath)
        bundle.putString("dir", dirPath)
        bundle.putInt("", scanType)
        // Video and image types open a viewer activity with the path bundle, while voice (4) and
        // document (6) files are handled in place and return before any activity starts.
        when (scanType) {
            3 -> {
                dirPath = ""
                bundle.putString("title", "")
                intent = Intent(this, Activity_Video::class.java)
            }
            4 -> {
                dirPath = ""
                DialogUtils.playVoice(this, filePath)
                return
            }
            5, 7, 8, 9, 10 -> {
                dirPath = ""
                bundle.putString("title", "")
                intent = Intent(this, Activity_ImageView::class.java)
            }
            6 -> {
                dirPath = ""
                FileReaderUtils.openFileReader(this, filePath);
                return

            }
            else -> {}
        }
        if (intent != null) {
            intent.putExtras(bundle)
            // Started for result with code 1000; this class does not override onActivityResult.
            startActivityForResult(intent, 1000)
        }
    }

    override fun onItemLongClick(position: Int) {
    }

    fun getEmptyView(): LinearLayout? {
        return noDataLayout
    }

    fun getAdapter(): FileAdapter? = adapter

    fun getFileList(): MutableList<VOSDcardFile>? = fileList


    override fun onCabFinished(cab: MaterialCab): Boolean {
        // The bar closes, at count 0 or from its close icon, and the selection ends with it.
        adapter?.clearSelection()
        return true
    }

    override fun onCabCreated(cab: MaterialCab, menu: Menu): Boolean {
        return true
    }

    /**
     * For the done item, joins the adapter's items at the selected positions with ", ", e.g.
     * positions 2 and 5 give "Selected letters (2): itemA, itemB", then clears the selection.
     */
    override fun onCabItemClicked(item: MenuItem): Boolean {
        if (item.itemId == R.id.done) {
            val builder = StringBuilder()
            for ((i, pos) in adapter?.getSelectedPositions()!!.withIndex()) {
                if (i > 0) builder.append(", ")
                builder.append(adapter?.getItem(pos))
            }
            val letters = String.format(
                "Selected letters (%d): %s",
                adapter?.getSelectedPositions()!!.size, builder.toString()
            )
            Toast.makeText(this, letters, Toast.LENGTH_LONG).show()
            adapter?.clearSelection()
        }
        return true
    }

    /**
     * Builds the scanner for one directory and filter, and the label is only used in log lines;
     * the caller must still call startScan on the result.
     */
    private fun initScan(path: String, filter: FilenameFilter, label: String): ScanUtil {

        Log.d("text==111111====", "==$path" + label);
        // Stored in the field so onDestroy can stop this scan when the screen closes.
        scanUtil = ScanUtil(path)
        scanUtil.setFilter(filter)
        scanUtil.setScanCallback(object: ScanUtil.ScanCallback{
            var scanCount=0



            // Final refresh: the empty view appears only if nothing was added, and items added
            // after the last counted refresh in onFileFound show up here.
            override fun onScanFinished(duration: Long) {
                scanCount=0

                val layout = getEmptyView()
                layout?.visibility = if ((fileList?.size ?: 0) > 0) View.GONE else View.VISIBLE

                findViewById<ImageView>(R.id.loading_gif)?.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.loading_text)?.visibility = View.INVISIBLE

                adapter?.notifyDataSetChanged()
            }

            // Clears the list so a rescan does not keep entries from a previous run.
            override fun onScanStarted() {
                fileList?.clear()
                scanCount=0
            }

            // Each found file is turned into a list entry inside a coroutine on the main thread,
            // so fileList gets its additions and the adapter its refreshes on the UI thread.
            override fun onFileFound(file: File) {
                GlobalScope.launch(kotlinx.coroutines.Dispatchers.Main) {
                    val bean = VOSDcardFile()
                    bean.titleIndex = file.name
                    bean.pathIndex = file.absolutePath ?: "xxx"
                    bean.dateIndex = file.lastModified()
                    bean.sizeIndex = file.length()
                    bean.ext = org.apache.commons.io.FilenameUtils.getExtension(file.absolutePath);
                    bean.typeIndex = ".jpg"
                    bean.fileName = org.apache.commons.io.FilenameUtils.getName(file.absolutePath)
                    fileList?.add(bean)
                    val listSize = fileList?.size;
                    scanCount++

                    Log.d("wx Scan text======", "==$listSize" + label);
                    // refresh the list only at a few counts while scanning
                    if(scanCount==1||scanCount==3||scanCount==5||scanCount==10||scanCount==15||scanCount==20||scanCount==24||scanCount==60){

                        // With 30 files, the list refreshes at 1, 3, 5, 10, 15, 20 and 24; files
                        // 25 to 30 stay hidden until onScanFinished refreshes again.
                        val layout = getEmptyView()
                        layout?.visibility = if ((listSize ?: 0) > 0) View.GONE else View.VISIBLE

                        findViewById<ImageView>(R.id.loading_gif)?.visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.loading_text)?.visibility = View.INVISIBLE

                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        // Returned so onCreate can chain startScan right after setup.
        return scanUtil
    }


}
