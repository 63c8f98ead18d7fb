/*
 * Shows guide tasks in a RecyclerView, each row giving the task's text, its experience reward and
 * a status icon. Tapping the icon reports the row position to the listener set through
 * setOnTaskClickListener. The task status chooses the icon and whether it can still be tapped.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.studycenter.entity.GuideTaskListEntityNew.DataBeanX;

import java.util.List;

public class GuideTaskAdapter extends RecyclerView.Adapter {

    /**
     * The list is kept as given and is not copied, and getItemCount reads its size.
     */
    private List<DataBeanX> tasks;
    private OnTaskClickListener listener;
    private Activity activity;

    public interface OnTaskClickListener {
        void onTaskClick(int position);
    }

    /**
     * The status icon gets a touch-scale effect once, when the holder is created.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView description;
        TextView expText;
        public ImageView statusIcon;

        public TaskViewHolder(View view) {
            super(view);
            description = view.findViewById(R.id.item_task_des_tv);
            expText = view.findViewById(R.id.item_task_exp_tv);
            statusIcon = view.findViewById(R.id.item_task_status_iv);
            TouchScaleUtils.addTouchScale(statusIcon);
        }
    }

    public GuideTaskAdapter(Activity activity, List<DataBeanX> tasks) {
        this.tasks = tasks;
        this.activity = activity;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTaskViewHolder(parent, viewType);
    }

    public TaskViewHolder createTaskViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root attaches no parent, so layout params set on the item's root
        // element are ignored.
        View view = View.inflate(activity, R.layout.item_dialog_task_layout, null);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TaskViewHolder) holder, position);
    }

    public void bindViewHolder(TaskViewHolder holder, final int position) {
        final DataBeanX task = tasks.get(position);
        holder.description.setText(task.getWord());
        // An exp of 10 shows as "+10".
        holder.expText.setText("+" + task.getExp());
        // The listener field is read at tap time, so setOnTaskClickListener must have been called
        // before the first tap. The position is the one captured at bind time.
        holder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTaskClick(position);
            }
        });
        // Status is compared as a string: "0" and "1" each get their own icon, and any other
        // value, including null, counts as ended.
        if ("0".equals(task.getStatus())) {
            holder.statusIcon.setImageResource(R.drawable.ic_yike_goto_zuorenwu);
        } else if ("1".equals(task.getStatus())) {
            holder.statusIcon.setImageResource(R.drawable.ic_yike_lingqujiangli);
        } else {
            holder.statusIcon.setImageResource(R.drawable.dialog_task_end);
            // This must come after setOnClickListener, which makes the view clickable again on
            // every bind. Ended tasks are then made untappable, while recycled rows for open tasks
            // stay tappable.
            holder.statusIcon.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        this.listener = listener;
    }
}
