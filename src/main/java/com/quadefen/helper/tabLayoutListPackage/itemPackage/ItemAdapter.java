package com.quadefen.helper.tabLayoutListPackage.itemPackage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadefen.helper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shows listItems and keeps listItemsFull as the unfiltered copy that search filtering draws from;
 * listItems is the caller's list and is cleared and refilled in place.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> implements Filterable {

    private ArrayList<Item> listItems;
    private ArrayList<Item> listItemsFull;
    private OnCheckBoxClickListener checkBoxClickListener;
    private OnViewClickListener viewClickListener;
    private OnAddClickListener addClickListener;
    private OnRemoveClickListener removeClickListener;
    private boolean showBottomMargin;
    private String currency;
    private int layout;


    public ItemAdapter(ArrayList<Item> listItems, String currency, boolean showBottomMargin, int layout) {
        this.currency = currency;
        this.listItems = listItems;
        this.showBottomMargin = showBottomMargin;
        this.layout = layout;
        // Copies the list so that filtering listItems does not also empty the full inventory.
        listItemsFull = new ArrayList<>(listItems);
    }


    /*Devuelve 0 si ambos artículos tienen el mismo texto, marca y precio; -1 en caso contrario*/
    private int itemsEquals(Item article1, Item article2) {
        // Prices are compared with BigDecimal.equals, so 1.5 and 1.50 count as different items. A
        // null text or brand on the first item throws.
        if (!article1.getText().equals(article2.getText()) || !article1.getBrand().equals(article2.getBrand()) || !article1.getPrice().equals(article2.getPrice())) {
            return -1;
        }else{
            return 0;
        }
    }


    /*Nos permite establecer un margen bottom a cada elemento del objeto View*/
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }


    public void addItemToInventoryFull(Item newArticle){
        listItemsFull.add(newArticle);
    }


    /**
     * Does nothing unless this exact object is already in listItemsFull; then every entry matching
     * it by text, brand and price is replaced, which may be more than one.
     */
    public void changeItemFromInventoryFull(Item article){
        //Si el elemento existe, sustituimos los artículos iguales por el nuevo
        if(listItemsFull.lastIndexOf(article) != -1){

            //Recorremos el inventario completo del adaptador
            for(int i = 0; i < listItemsFull.size(); i = i + 1){
                if(itemsEquals(listItemsFull.get(i), article) == 0) {
                    listItemsFull.set(i, article); //Establecemos el nuevo artículo
                }
            }

        }
    }


    /*Nos permite crear viewHolders llamando al listView a mostrar*/
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);  //Establece el listView a usar
        return new ViewHolder(listItem, checkBoxClickListener, viewClickListener, addClickListener, removeClickListener);    //Establecemos el objeto que acabamos de crear y los listener relativos
    }


    /*Lo usamos con un listener para la barra de búsqueda*/
    @Override
    public Filter getFilter() {
        return itemsListFilter;
    }


    /*FILTRADOR UTILIZADO EN LA BARRA DE BÚSQUEDA DEL MENÚ Y QUE NOS PERMITE IMPLEMENTARLA*/
    private Filter itemsListFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the item text only; the pattern is
            // trimmed, so a blank search matches every item.
            ArrayList<Item> filteredList = new ArrayList<>();

            //Si estamos buscando con un texto concreto
            if (constraint != null && constraint.length() != 0) {
                String filterPattern = constraint.toString().toLowerCase().trim();

                //Recorremos la lista completa de articulos añadiendose al adaptador si su getText() contiene lo buscado
                for (Item item : listItemsFull) {
                    if (item.getText().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }

                //Si no estamos filtrando se muestran los artículos desde su listado listItemsFull
            } else {
                // A null or empty search restores the whole inventory.
                filteredList.addAll(listItemsFull);
            }

            //Nos valemos de la clase Filter.FilterResults para aplicar los resultados
            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The adapter's list is changed in place, so the caller's reference sees the filtered
            // contents.
            listItems.clear(); //Vaciamos la lista actual
            listItems.addAll((List) results.values); //Le añadimos los items filtrados
            notifyDataSetChanged();
        }
    };


    @Override
    public int getItemCount() {
        return listItems.size();  //Indica el número de elementos del ViewHolder
    }


    /*Método que nos permite indicar el view que se verá en nuestro layout y establecer sus elementos (como los mostramos, sus colores, si siguen o no unos parámetros, etc)*/
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        //Obtenemos el contexto de la view del holder
        Context context = holder.itemView.getContext();
        
        Item currentItem = listItems.get(position); //Obtenemos el item actual
        // Rebuilds the checked flag and text color from isInCart on every bind, so isInCart is the
        // single source for the check state.
        currentItem.setCheck(currentItem.getStateIsInCart()); //Establecemos el estado isChecked

        //Comprobamos que tenemos un checkbox en el item actual y establecemos si está ticado o no
        if (holder.checkBox != null) {
            // Layouts without a checkbox leave this null, so it is checked before use; the same
            // holds for the add and remove buttons below.
            holder.checkBox.setChecked(currentItem.getStateIsInCart());
        }

        // BigDecimal toString is used, so a total like 2.50 with currency "€" shows as "2.50€".
        holder.priceView.setText(String.valueOf(currentItem.getTotalPrice() + currency));
        holder.priceView.setVisibility(currentItem.getVisibility());
        holder.quantity.setText(String.valueOf(currentItem.getQuantity()));
        holder.quantity.setVisibility(currentItem.getVisibilityQuantity());

        //Si el item tiene botones + y -, establecemos su color y visibilidad
        if (holder.addButton != null && holder.removeButton != null) {
            holder.addButton.setColorFilter(Color.parseColor(currentItem.getColorAddButton()));
            holder.addButton.setVisibility(currentItem.getVisibilityAddButton());
            holder.removeButton.setVisibility(currentItem.getVisibilityRemoveButton());
        }

        //Establecemos el texto, el tamaño y el tipo de letra del texto en la vista.
        holder.textView.setText(currentItem.getText());
        holder.textView.setMaxLines(holder.textView.getMaxLines());
        // typedValue is passed as the size unit and the dimension is already in pixels from the
        // resources.
        holder.textView.setTextSize(currentItem.getTypedValue(), context.getResources().getDimension(currentItem.getAppearanceTextView()));
        if (currentItem.isTouched()) {
            // A touched row draws the same font in bold.
            holder.textView.setTypeface(ResourcesCompat.getFont(Objects.requireNonNull(context), currentItem.getTypeFaceNormal()), currentItem.getTypeFaceBold());
        } else {
            holder.textView.setTypeface(ResourcesCompat.getFont(Objects.requireNonNull(context), currentItem.getTypeFaceNormal()));
        }
        // Only the strike-through bit is toggled, keeping the other paint flags of a recycled
        // view.
        holder.textView.setPaintFlags(currentItem.getCheck() ? (holder.textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG) : (holder.textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG));
        holder.textView.setTextColor(Color.parseColor(currentItem.getTextColor()));

        //Establecemos el color de fondo de la vista, es decir, si está seleccionado un artículo
        holder.container.setBackgroundColor(Color.parseColor(currentItem.getBackgroundColor()));

        //Si necesitamos establecer márgenes inferiores, los establecemos etc.
        if (showBottomMargin) {
            // Views are recycled, so the margin is reset to 0 on other rows; otherwise the extra
            // margin would stay on whichever view last held the final row.
            if ((position + 1) == getItemCount()) {
                // 80 dp in pixels, e.g. 240 px at density 3.0, leaves space under the last row.
                setBottomMargin(holder.itemView, (int) (80f * Resources.getSystem().getDisplayMetrics().density)); /*Es un bottomMargin para el último elemento de la lista*/
            } else {
                setBottomMargin(holder.itemView, 0);
            }
        }
    }


    public void removeItemFromInventoryFull(Item article){
        listItemsFull.remove(article);
    }


    /**
     * Replaces the full inventory with whatever listItems holds now; if a filter is active, the
     * filtered-out items are lost.
     */
    public void restartInventoryFull(){
        listItemsFull.clear();
        listItemsFull.addAll(listItems);
    }


    /*Nos permite crear un listener para el botón +*/
    public void setOnAddClickListener(OnAddClickListener listener) {
        addClickListener = listener; //Nos permite saber desde que clase hemos presionado sobre la view
    }


    /*Este método establece un listener para que así podamos interactuar con el checkbox que se mostrará*/
    public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
        checkBoxClickListener = listener; //Nos permite saber desde que clase hemos presionado sobre la view
    }


    /*Nos permite crear un listener para el botón -*/
    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        removeClickListener = listener; //Nos permite saber desde que clase hemos presionado sobre la view
    }


    /*Método que nos permite establecer el listener desde fuera del ViewHolder pero reconociendo el objeto View*/
    public void setOnViewClickListener(OnViewClickListener listener) {
        viewClickListener = listener; //Nos permite saber desde que clase hemos presionado sobre la view
    }


    /*Establecemos los distitnos listener que nos permitirán interactuar con los views*/

    public interface OnAddClickListener {
        void onAddClickListener(int position);
    }

    public interface OnCheckBoxClickListener {
        void onCheckBoxClick(int position);
    }

    public interface OnRemoveClickListener {
        void onRemoveClickListener(int position);
    }

    public interface OnViewClickListener {
        void onViewClickListener(int position);
    }


    /*Clase que luego implementaremos en el método onCreateViewHolder donde indicaremos que hacer cuando interactuemos con views y mostraremos estos views*/
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /*Creamos los objetos view necesarios en el método a implementar*/
        private LinearLayout container;
        private TextView textView;
        private TextView quantity;
        private TextView priceView;
        private CheckBox checkBox;
        private ImageView addButton;
        private ImageView removeButton;


        /*Método que nos permite indicar el comportamiento cuando clicamos/tocamos los elementos view*/
        private ViewHolder(@NonNull View itemView, final OnCheckBoxClickListener checkBoxClickListener, final OnViewClickListener viewClickListener, final OnAddClickListener addClickListener, final OnRemoveClickListener removeClickListener) {
            super(itemView);

            //Establecemos la relación entre los view y nuestros objetos view
            addButton = itemView.findViewById(R.id.add_button);
            removeButton = itemView.findViewById(R.id.remove_button);
            textView = itemView.findViewById(R.id.textview_item);
            priceView = itemView.findViewById(R.id.textview_price);
            checkBox = itemView.findViewById(R.id.checkbox_item);
            quantity = itemView.findViewById(R.id.textview_quantity);
            container = itemView.findViewById(R.id.linearlayout_container);

            //Método que nos permite establecer un onCLickListener en la vista actual
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewClickListener != null) {
                        // NO_POSITION is skipped because a click can arrive while the row is being
                        // removed or rebound.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            viewClickListener.onViewClickListener(position);
                        }
                    }
                }
            });


            if (checkBox != null) {
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkBoxClickListener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                checkBoxClickListener.onCheckBoxClick(position);
                            }
                        }
                    }
                });
            }

            if (addButton != null) {
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (addClickListener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                addClickListener.onAddClickListener(position);
                            }
                        }
                    }
                });
            }

            if (removeButton != null) {
                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (removeClickListener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                removeClickListener.onRemoveClickListener(position);
                            }
                        }
                    }
                });
            }
        }
    }
}
