function SampleOrderEntity() {
    this.getList = function (where) {
        let me = this;
        return Ext.create('Ext.grid.Panel', {
            columns: [
                {text: "订单编号", dataIndex: "orderCode", editor: {xtype: "textfield", allowBlank: false}},
                {text: "订单价格", dataIndex: "orderPrice", editor: "numberfield", operation: true}
            ]
        });
    };
    this.showAdd = function (obj, where) {
        return Ext.create('Ext.form.FormPanel', {
            items: [
                {fieldLabel: "订单编号", name: "data.orderCode"}
            ]
        });
    };
}
