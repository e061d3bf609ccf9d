/**
 * 订单（旧版脚本：列与控件未包装，列内自带编辑器，没有getEditorField与getColumnRender）
 */
function SampleOrderEntity() {
    this.entityCode = "SampleOrderEntity";
    this.tableName = "sample_order";
    this.comment = "订单";
    this.shortName = "订单";
    this.autoDetails = true;
    this.excelIn = true;
    this.entityConfig = {};

    /**
     * 获取订单列表
     * @param where 查询条件
     */
    this.getList = function (where) {
        let me = this;
        where = where || {};
        let dataStore = FastExt.Store.getEntityDataStore(me, where);
        let gridButtons = [
            {
                xtype: 'button',
                text: '删除订单',
                iconCls: 'extIcon extDelete',
                handler: function () {
                    let grid = this.up('grid');
                    FastExt.Grid.deleteGridData(grid);
                }
            },
            {
                xtype: 'button',
                text: '添加订单',
                iconCls: 'extIcon extAdd',
                handler: function () {
                    me.showAdd(this, where).then(function (result) {
                        if (result.success) {
                            dataStore.loadPage(1);
                        }
                    });
                }
            },
            {
                xtype: 'button',
                text: '提交修改',
                iconCls: 'extIcon extSave',
                handler: function () {
                    let grid = this.up('grid');
                    FastExt.Grid.updateGridData(grid);
                }
            }
        ];

        return Ext.create('Ext.grid.Panel', {
            entityList: true,
            entity: me,
            store: dataStore,
            tbar: gridButtons,
            columns: [
                {text: "编号", dataIndex: "orderId", columnName: "orderId", align: "center", width: 100, editable: false, searchable: true},{text: "订单编号", dataIndex: "orderCode", columnName: "orderCode", align: "center", width: 104, editor: {xtype: "textfield"}, searchable: true},{text: "下单用户", dataIndex: "a0__userName", columnName: "userId", align: "center", width: 104, editable: true, searchable: true},{text: "订单价格", dataIndex: "orderPrice", columnName: "orderPrice", align: "center", width: 104, editor: "numberfield", searchable: true, operation: true},{text: "录入时间", dataIndex: "orderDateTime", columnName: "orderDateTime", align: "center", width: 104, editable: true, searchable: true, excelHeader: false, flex: 1}
            ]
        });
    };

    /**
     * 获取订单列表的列
     */
    this.getGridColumns = function () {
        let me = this;
        let gridColumns = [];
        gridColumns.push({text: "编号", dataIndex: "orderId", columnName: "orderId", align: "center", width: 100, editable: false, searchable: true});
        gridColumns.push({text: "订单编号", dataIndex: "orderCode", columnName: "orderCode", align: "center", width: 104, editable: true, searchable: true});
        gridColumns.push({text: "下单用户", dataIndex: "a0__userName", columnName: "userId", align: "center", width: 104, editable: true, searchable: true});
        gridColumns.push({text: "订单价格", dataIndex: "orderPrice", columnName: "orderPrice", align: "center", width: 104, editable: true, searchable: true, operation: true});
        gridColumns.push({text: "录入时间", dataIndex: "orderDateTime", columnName: "orderDateTime", align: "center", width: 104, editable: true, searchable: true, excelHeader: false, flex: 1});
        return gridColumns;
    };

    /**
     * 弹出添加订单的窗体
     * @param obj 动画对象
     * @param where 默认值
     */
    this.showAdd = function (obj, where) {
        let me = this;
        where = where || {};
        return new Ext.Promise(function (resolve) {
            let formPanel = Ext.create('Ext.form.FormPanel', {
                url: 'entity/save',
                layout: 'column',
                defaults: {labelWidth: 80, margin: '5 5 5 5', labelAlign: 'right', emptyText: '请填写'},
                items: [
                    {fieldLabel: "订单编号", columnName: "orderCode", name: "data.orderCode", value: FastExt.Objects.pickValue(where['t.orderCode'],where ['^orderCode']), columnWidth: 1, allowBlank: false},{fieldLabel: "下单用户", columnName: "userId", name: "data.userId", columnWidth: 1, multiSelect: true, autoDisabled: true, binds: [], linkValue: {userId: where['t.userId'], userName: where['^userName'], where: {}}},{fieldLabel: "订单价格", columnName: "orderPrice", name: "data.orderPrice", columnWidth: 1, value: FastExt.Objects.pickValue(where['t.orderPrice'] , where ['^orderPrice'] ), allowBlank: false}
                ]
            });
            let win = Ext.create('Ext.window.Window', {
                title: '添加订单',
                height: 260,
                width: 500,
                layout: 'fit',
                animateTarget: obj,
                items: [formPanel],
                buttons: [
                    {
                        text: '添加',
                        handler: function () {
                            FastExt.Form.submitForm(formPanel, {entityCode: me.entityCode}).then(function (result) {
                                win.close();
                                resolve(result);
                            });
                        }
                    }
                ]
            });
            win.show();
        });
    };

    /**
     * 获取添加订单窗体的控件
     * @param where 默认值
     */
    this.getAddItems = function (where) {
        let me = this;
        where = where || {};
        let addItems = [];
        addItems.push({fieldLabel: "订单编号", columnName: "orderCode", name: "data.orderCode", value: FastExt.Objects.pickValue(where['t.orderCode'],where ['^orderCode']), columnWidth: 1, allowBlank: false});
        addItems.push({fieldLabel: "下单用户", columnName: "userId", name: "data.userId", columnWidth: 1, multiSelect: true, autoDisabled: true, binds: [], linkValue: {userId: where['t.userId'], userName: where['^userName'], where: {}}});
        addItems.push({fieldLabel: "订单价格", columnName: "orderPrice", name: "data.orderPrice", columnWidth: 1, value: FastExt.Objects.pickValue(where['t.orderPrice'] , where ['^orderPrice'] ), allowBlank: false});
        return addItems;
    };
}
