package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import f5.FileOptionListener;

import voice.recorder.voicerecorder.R;

import y3.SheetDialogFragment;

/**
 * Bottom sheet listing file actions. itemClickListener may be null; taps then only dismiss the
 * sheet.
 */
public final class FileOptionsDialog extends SheetDialogFragment {
    public FileOptionListener itemClickListener;

    @Override
    public final View u(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_bottom_sheet_dialog, viewGroup, false);
    }

    @Override
    public final void D(View view) {
        // This order sets the position given to FileOptionListener. Reordering the rows changes
        // which action each tap triggers.
        String[] options = {p(R.string.dialog_file_share), p(R.string.dialog_file_rename), p(R.string.dialog_file_delete)};
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter(I(), android.R.layout.simple_list_item_1, options));
        listView.setOnItemClickListener(new DialogItemClickListener(this));
    }
}
